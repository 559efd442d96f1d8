/*
 * Watches the redeem-amount field of the editable loyalty view and stores the parsed amount on
 * that view after each edit. While the field has focus, it also sends a manual redeem event. If
 * the typed amount is above the available points, it shows an error label in place of the
 * available label. Four seconds later it hides the prompt, clears focus and closes the keyboard.
 */
package com.lorlalin.shared.features.checkout.dine_in.views

import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import com.lorlalin.shared.features.checkout.CheckoutLoyaltyContract
import com.lorlalin.shared.util.setGone
import com.lorlalin.shared.util.setVisible
import com.lorlalin.shared.util.unboxOrZero

class LoyaltyTextWatcher(
    private val view: CheckoutEditableLoyaltyView
) : TextWatcher {

    override fun beforeTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {}

    override fun onTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {}

    override fun afterTextChanged(editable: Editable?) {
        val errorAmountView = view.redeemPointsErrorAmount
        val availableAmountView = view.redeemPointsAvailableAmount

        // An error label left visible by an earlier over-limit edit is hidden on the next edit,
        // and the available-points label comes back.
        if (errorAmountView != null && errorAmountView.visibility == View.VISIBLE) {
            errorAmountView.setGone()
            availableAmountView?.setVisible()
        }

        // Blank text counts as zero, so clearing the field stores 0.0 rather than null, while text
        // such as "1a" stores null.
        val amount = editable?.let { editableNotNull ->
            val safeAmount = (if (editableNotNull.isBlank())           "0"
            else editableNotNull).toString().trim()
            safeAmount.toDoubleOrNull()
        }

        view.lastRedeemAmount = amount
        if (view.redeemAmountEditText?.hasFocus() == true) {
            val redeemAmount = view.lastRedeemAmount
            if (redeemAmount != null) {
                view.sendEvent(CheckoutLoyaltyContract.LoyaltyEvent.RedeemAmountManualEvent(redeemAmount))
            }
            val amountToRedeem = editable.toString().trim().toDoubleOrNull().unboxOrZero()
            if (amountToRedeem > view.availablePointsAmount) {
                errorAmountView?.also {
                    it.text = availableAmountView?.text
                    it.setVisible()
                }
                availableAmountView?.setGone()
                // The value-changed callback is null while the delayed reset steps run, and is set
                // again on the view afterwards.
                Handler(Looper.getMainLooper()).postDelayed(Runnable {
                    view.onRedeemAmountValueChanged = null
                    view.sendEvent(CheckoutLoyaltyContract.LoyaltyEvent.RedeemPromptHiddenEvent(removeState = false))
                    view.redeemAmountEditText?.clearFocus()
                    view.closeSoftKeyboard()
                    view.onRedeemAmountValueChanged = view::onRedeemAmountValueChanged
                }, 4000L)
            }
        }
    }

}

/*
 * Turns each edit of the redeem amount field into an OnRedeemAmountManuallyChangedEvent set on the
 * view's redeemEvents, carrying the typed number passed through roundToTwoDecimals.
 */
package com.lorlalin.shared.features.scan_and_earn.check.views.redeem

import android.text.Editable
import android.text.TextWatcher
import com.lorlalin.shared.features.scan_and_earn.check.views.redeem.CheckRedeemView.RedeemEvent
import com.lorlalin.shared.util.roundToTwoDecimals
import com.lorlalin.shared.util.unboxOrZero

class AmountTextWatcher(private val view: MyCheckRedeemViewImpl) : TextWatcher {
    override fun afterTextChanged(s: Editable?) {
        val amount = s?.toString()?.toDoubleOrNull()?.let { it.roundToTwoDecimals() }.unboxOrZero()
        view.redeemEvents.value = RedeemEvent.OnRedeemAmountManuallyChangedEvent(amount)
    }

    /**
     * Only the finished text is used, so the other two callbacks do nothing.
     */
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
}

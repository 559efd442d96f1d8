/*
 * One focus listener class serves three widgets, with kind choosing both the behaviour and the
 * cast target. Kind 0 is for the amount selector, 1 for the credit card form, and any other value
 * for the password field. The kind must match the layout's actual type, or the cast throws
 * ClassCastException when focus changes.
 */
package com.lorlalin.shared.features.giftcard.view

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.lorlalin.orderon.R
import com.lorlalin.shared.features.payments.add_credit_card.CreditCardFormLayout
import com.lorlalin.shared.presentation.widget.PasswordEditTextView

class ViewFocusListener(
    val view: ConstraintLayout,
    val kind: Int
) : View.OnFocusChangeListener {

    override fun onFocusChange(v: View, hasFocus: Boolean) {
        when (kind) {
            0 -> {
                // Losing focus confirms whatever custom amount was typed.
                if (!hasFocus) (view as MoneyAmountSelectorView).onCustomAmountConfirmed()
            }
            // Edit mode is false while the clear icon shows and true while the camera icon shows.
            1 -> {
                (view as CreditCardFormLayout).let {
                    // A focused field with text shows the clear icon, otherwise the camera icon.
                    if (hasFocus && it.cardNumberEdit.text.isNotEmpty()) {
                        it.cardNumberEditMode = false
                        it.cardNumberInput.setEndIconDrawable(R.drawable.mtrl_ic_cancel)
                    } else {
                        it.cardNumberEditMode = true
                        it.cardNumberInput.setEndIconDrawable(R.drawable.ic_camera)
                    }
                }
            }
            else -> {
                // Gaining focus rebuilds the password validation items.
                if (hasFocus) (view as PasswordEditTextView).rebuildValidationItems()
            }
        }
    }
}

/*
 * Reacts to touches on an edit text's right-hand compound drawable, by mode. In mode 0, lifting a
 * finger over the drawable dispatches an empty-table event on the time layout and consumes the
 * touch. In other modes, pressing over the drawable clears the postal code field when a warning
 * with error text shows, otherwise cancels postal-code fetching if enabled, then performs a click.
 */
package com.lorlalin.shared.features.checkout.widget

import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import androidx.constraintlayout.widget.ConstraintLayout
import com.google.android.material.textfield.TextInputEditText
import com.lorlalin.shared.features.checkout.CheckoutScreen.ScreenEvent.EmptyTableEvent as DrawableEndClickedEvent
import app.viewmodel.dispatchEvent
import com.lorlalin.shared.features.payments.add_credit_card.CreditCardFormLayout

/**
 * Handles touches on the end drawable of [view]. Mode 0 serves a [CheckoutTimeViewImpl],
 * any other mode a [CreditCardFormLayout].
 */
class DrawableTouchListener(
    val view: EditText,
    val layout: ConstraintLayout,
    val mode: Int
) : View.OnTouchListener {

    override fun onTouch(textV: View, event: MotionEvent): Boolean {
        when (mode) {
            0 -> {
                val text = view as TextInputEditText
                val impl = layout as CheckoutTimeViewImpl
                if (event.action == MotionEvent.ACTION_UP) {
                    // Index 2 of compoundDrawables is the right-hand drawable; it is null when
                    // none is set, and then the touch is not consumed.
                    val drawable = text.compoundDrawables[2]
                    if (drawable != null && event.rawX >= text.right - drawable.bounds.width()) {
                        impl.dispatchEvent(DrawableEndClickedEvent)
                        return true
                    }
                }
                return false
            }
            else -> {
                val impl = layout as CreditCardFormLayout
                val drawable = view.compoundDrawables[2] ?: return false

                if (event.action == MotionEvent.ACTION_DOWN) {
                    // Uses the view-local x: with a 300 px wide postal field and a 48 px drawable,
                    // touches at x 252 or more count as hits.
                    if (event.x >= (impl.postalCodeInput.width - drawable.bounds.width())) {
                        if (impl.postalCodeInput.isWarningEnabled && !impl.postalCodeInput.error.isNullOrBlank()) {
                            val field = impl.postalCodeEdit
                            if (field != null) {
                                field.setText(null as String?)
                            }
                        } else if (impl.fetchingPostalCodeEnabled) {
                            // Cancel fetching the postal code
                            impl.actionListener?.onCancel()
                        }
                        textV.performClick()
                    }
                }
                // This mode always returns false, so the edit text still handles the touch itself.
                return false
            }
        }
    }
}

/*
 * Validates the credit card form as the user types. A single watcher instance serves every field
 * and tells them apart by which Editable changed. Once a field's validator reports it touched, an
 * invalid value shows the field error and a valid one clears it; an untouched field is always
 * reset. Card number, expiry date and CVV also move focus onward when valid. A card number change
 * also updates the CVV validator length and the card type icon.
 */
package com.lorlalin.shared.features.payments.add_credit_card

import android.graphics.drawable.Drawable
import android.text.Editable
import android.text.TextWatcher
import com.lorlalin.orderon.R
import validation.CvvValidator
import io.card.payment.CardType

internal class CreditCardFormTextWatcher(private val layout: CreditCardFormLayout): TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
    override fun afterTextChanged(s: Editable?) {

        // Fields are matched by identity of their Editable, not by content
        when {
            // The card holder field only toggles its error state and never moves focus.
            s === layout.cardHolderEdit.text -> {
                if(layout.cardHolderWatcher.isTouched) {
                    if(!layout.cardHolderWatcher.isValid()) {
                        layout.showFieldError(layout.cardHolderEdit, layout.cardHolderInput)
                    } else {
                        layout.resetFieldState(layout.cardHolderEdit, layout.cardHolderInput)
                    }
                }else {
                    layout.resetFieldState(layout.cardHolderEdit, layout.cardHolderInput)
                }
            }
            s === layout.cardNumberEdit.text -> {
                if (layout.cardNumberWatcher.isTouched) {
                    // focusNextField is called on every edit that leaves the touched field valid,
                    // not only on the first one.
                    if (!layout.cardNumberWatcher.isValid()) {
                        layout.showFieldError(layout.cardNumberEdit, layout.cardNumberInput)
                    } else {
                        layout.resetFieldState(layout.cardNumberEdit, layout.cardNumberInput)
                        layout.focusNextField(layout.cardNumberEdit)
                    }
                } else {
                    layout.resetFieldState(layout.cardNumberEdit, layout.cardNumberInput)
                }

                //* Set CVV length according to CardType *//
                val cardType = CardType.fromCardNumber(layout.cardNumberWatcher.value)
                val cvvLength = cardType.cvvLength()
                (layout.cvvWatcher as? CvvValidator)?.cvvLength = cvvLength

                // Set CardType in text field icon
                val icon: Drawable? = layout.cardIconProvider?.getIcon()
                // Replaces only the start drawable with the provider's icon, which is null when
                // there is no provider or icon, and passes the current top, end and bottom
                // drawables back unchanged.
                layout.cardNumberEdit.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    icon,
                    layout.cardNumberEdit.compoundDrawablesRelative[1],
                    layout.cardNumberEdit.compoundDrawablesRelative[2],
                    layout.cardNumberEdit.compoundDrawablesRelative[3]
                )

            }
            // Expiry date follows the same touched and valid rule as card number, including moving
            // focus on.
            s === layout.expiryDateEdit.text -> {
                if (layout.expiryDateWatcher.isTouched) {
                    if (!layout.expiryDateWatcher.isValid()) {
                        layout.showFieldError(layout.expiryDateEdit, layout.expiryDateInput)
                    } else {
                        layout.resetFieldState(layout.expiryDateEdit, layout.expiryDateInput)
                        layout.focusNextField(layout.expiryDateEdit)
                    }
                } else {
                    layout.resetFieldState(layout.expiryDateEdit, layout.expiryDateInput)
                }
            }
            // CVV validity depends on the length set in the card number branch.
            s === layout.cvvEdit.text -> {
                if (layout.cvvWatcher.isTouched) {
                    if (!layout.cvvWatcher.isValid()) {
                        layout.showFieldError(layout.cvvEdit, layout.cvvInput)
                    } else {
                        layout.resetFieldState(layout.cvvEdit, layout.cvvInput)
                        layout.focusNextField(layout.cvvEdit)
                    }
                } else {
                    layout.resetFieldState(layout.cvvEdit, layout.cvvInput)
                }
            }
            // Address and postal code fields are optional. The s != null check stops a null
            // Editable from matching an absent field, since null === null is true.
            s != null && s === layout.addressEdit?.text -> {
                if(layout.addressWatcher.isTouched) {
                    if(!layout.addressWatcher.isValid()) {
                        layout.showFieldError(layout.addressEdit, layout.addressInput)
                    }else {
                        layout.resetFieldState(layout.addressEdit, layout.addressInput)
                    }
                } else {
                    layout.resetFieldState(layout.addressEdit, layout.addressInput)
                }
            }
            s != null && s === layout.postalCodeEdit?.text -> {
                if(layout.postalCodeWatcher.isTouched) {
                    if(!layout.postalCodeWatcher.isValid()) {
                        layout.showFieldError(layout.postalCodeEdit, layout.postalCodeInput)
                    }else {
                        layout.resetFieldState(layout.postalCodeEdit, layout.postalCodeInput)
                    }
                } else {
                    layout.resetFieldState(layout.postalCodeEdit, layout.postalCodeInput)
                    // While the field is untouched, this picks the error icon in advance: a
                    // warning icon for an empty postal code, a cancel icon otherwise.
                    if(layout.postalCodeEdit?.text?.isEmpty() == true)
                        layout.postalCodeInput?.setErrorIconDrawable(R.drawable.ic_warning_24dp)
                    else
                        layout.postalCodeInput?.setErrorIconDrawable(R.drawable.ic_cancel_24dp)
                }
            }

        }


    }
}

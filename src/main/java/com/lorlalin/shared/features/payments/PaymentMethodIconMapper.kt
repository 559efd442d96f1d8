/*
 * Maps a payment method to the drawable resource id of its icon. The default implementation
 * decides by paymentMethodType, and for credit cards by the cardType string. Gift and loyalty
 * cards share the icon from getGenericIconRes.
 */
package com.lorlalin.shared.features.payments

import androidx.annotation.DrawableRes
import com.lorlalin.orderon.R
import com.lorlalin.shared.data.network.model.PaymentMethodType
import com.lorlalin.shared.data.ui.PaymentMethod

import java.util.Locale

interface PaymentMethodIconMapper {
    @DrawableRes
    fun getIconRes(paymentMethod: PaymentMethod): Int

    @DrawableRes
    fun getFallbackIconRes(): Int

    @DrawableRes
    fun getGenericIconRes(): Int

    /**
     * This class is open so subclasses can override single mappings; getIconRes calls
     * getGenericIconRes, so overriding that also changes the gift and loyalty card icons.
     */
    open class DefaultPaymentMethodIconMapper : PaymentMethodIconMapper {
        override fun getIconRes(paymentMethod: PaymentMethod): Int {
            return when (paymentMethod.paymentMethodType) {
                PaymentMethodType.Unknown -> R.drawable.mgn_ic_payment_method_unknown_card
                PaymentMethodType.PayWithCash -> R.drawable.mgn_ic_payment_method_pay_with_cash

                // Generic icons
                PaymentMethodType.GiftCard,
                PaymentMethodType.LoyaltyCard -> getGenericIconRes()

                PaymentMethodType.GooglePay -> R.drawable.mgn_ic_payment_method_google_pay
                // cardType is lowercased with Locale.ENGLISH so matching does not depend on the
                // device locale. "MasterCard" becomes "mastercard" and matches, while "American
                // Express" keeps its space and gets the unknown-card icon.
                PaymentMethodType.Credit -> {
                    // Use cardType as a hint.
                    when (paymentMethod.cardType.lowercase(Locale.ENGLISH)) {
                        "mastercard" -> R.drawable.mgn_ic_payment_method_mastercard
                        "americanexpress" -> R.drawable.mgn_ic_payment_method_american_express
                        "discover" -> R.drawable.mgn_ic_payment_method_discover
                        "jcb" -> R.drawable.mgn_ic_payment_method_jcb
                        "visa" -> R.drawable.mgn_ic_payment_method_visa
                        else -> R.drawable.mgn_ic_payment_method_unknown_card
                    }
                }
                else -> {
                    // Any other type yields 0, a value Android never assigns to a resource;
                    // getFallbackIconRes is not substituted here.
                    0
                }

            }
        }

        /**
         * The fallback is the same drawable used for PaymentMethodType.Unknown and for
         * unrecognised credit card types.
         */
        override fun getFallbackIconRes(): Int {
            return R.drawable.mgn_ic_payment_method_unknown_card
        }

        override fun getGenericIconRes(): Int {
            return R.drawable.mgn_ic_payment_method_generic
        }

    }
}

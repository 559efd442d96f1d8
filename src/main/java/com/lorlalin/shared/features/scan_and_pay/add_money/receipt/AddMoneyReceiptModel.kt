/*
 * Holds the text and image URL the receipt view renders; equality decides whether the view
 * redraws.
 */
package com.lorlalin.shared.features.scan_and_pay.add_money.receipt

@Suppress("unused")
data class AddMoneyReceiptModel(
        val headline: CharSequence?,
        val message: CharSequence?,
        val cardBalance: CharSequence?,
        val cardImageUrl: String?) {
    override fun toString() =
            "Model(headline=$headline, message=$message, cardBalance=$cardBalance, cardImageUrl=$cardImageUrl)"
}

/*
 * Picks out the inputs the list view handles itself. Only ScrollToCardInput becomes a list
 * command, keeping its card; every other input, and null, gives null.
 */
package com.lorlalin.shared.features.scan_and_pay.card_list

object ScanAndPayTransformerListInputToCardListInput: (ScanAndPayController.Input?)-> GiftCardListView.CardListInput? {
    override fun invoke(input: ScanAndPayController.Input?): GiftCardListView.CardListInput? {
        val effect: GiftCardListView.CardListInput? = when(input) {
            null -> null
            is ScanAndPayController.Input.ScrollToCardInput -> {
                GiftCardListView.CardListInput.ScrollToCardInput(input.card)
            }
            else -> null
        }
        return effect
    }
}

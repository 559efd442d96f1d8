package com.lorlalin.shared.features.scan_and_pay.card_list

/**
 * Only scroll requests pass to the list view. Every other input maps to null.
 */
object ScanAndPayTransformerListInputToCardListInput: (ScanAndPayController.Input?)-> CardListContract2.CardListInput? {
    override fun invoke(input: ScanAndPayController.Input?): CardListContract2.CardListInput? {
        val effect: CardListContract2.CardListInput? = when(input) {
            null -> null
            is ScanAndPayController.Input.ScrollToCardInput -> {
                CardListContract2.CardListInput.ScrollToCardInput(input.card)
            }
            else -> null
        }
        return effect
    }
}

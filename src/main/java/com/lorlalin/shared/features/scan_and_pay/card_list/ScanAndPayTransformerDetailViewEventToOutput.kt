package com.lorlalin.shared.features.scan_and_pay.card_list

/**
 * Only CloseClicked yields an output, CloseScreen. Every other detail event maps to null.
 */
object ScanAndPayTransformerDetailViewEventToOutput: (CardDetailStore.CardDetailEvent?)-> ScanAndPayController.Output? {
    override fun invoke(input: CardDetailStore.CardDetailEvent?): ScanAndPayController.Output? {
        val effect: ScanAndPayController.Output? = when(input) {
            null -> null
            CardDetailStore.CardDetailEvent.CloseClicked -> ScanAndPayController.Output.CloseScreen
            else -> null
        }
        return effect
    }
}

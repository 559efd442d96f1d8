package com.lorlalin.shared.features.scan_and_pay.card_list

/**
 * Only CloseClicked (the terms banner's accept) yields an output, ShowTerms. Every other detail event maps to null.
 */
object ScanAndPayTransformerDetailViewEventToOutput: (CardDetailStore.CardDetailEvent?)-> ScanAndPayController.Output? {
    override fun invoke(input: CardDetailStore.CardDetailEvent?): ScanAndPayController.Output? {
        val effect: ScanAndPayController.Output? = when(input) {
            null -> null
            CardDetailStore.CardDetailEvent.CloseClicked -> ScanAndPayController.Output.ShowTerms
            else -> null
        }
        return effect
    }
}

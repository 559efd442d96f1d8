package com.lorlalin.shared.features.giftcard

interface SendGiftCardOutputProvider {
    /**
     * May return null, so callers must cope with having no output handler.
     */
    fun outputHandler() : ((SendGiftOutput) -> Unit)?
}

package com.lorlalin.shared.features.giftcard

interface SendGiftCardOutputProvider {
    /**
     * The screen's handler of every controller output (the fragment's output method).
     */
    val listOutput: (SendGiftOutput) -> Unit

    fun outputHandler() : (SendGiftOutput) -> Unit = listOutput
}

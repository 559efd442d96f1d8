package com.lorlalin.shared.presentation.text

/**
 * Wraps the text as is. Nothing is resolved or formatted.
 */
fun toTextMessage(text: CharSequence): TextMessage.CharSequenceTextMessage {
    return TextMessage.CharSequenceTextMessage(text)
}

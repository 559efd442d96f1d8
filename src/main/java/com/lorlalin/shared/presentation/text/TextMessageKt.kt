package com.lorlalin.shared.presentation.text

/**
 * Wraps the text as is. Nothing is resolved or formatted.
 */
fun toTextMessage(text: CharSequence): TextMessage.CharSequenceTextMessage {
    return TextMessage.CharSequenceTextMessage(text)
}

// The call form the add-card mappers use (String.create())
fun CharSequence.create() = toTextMessage(this)

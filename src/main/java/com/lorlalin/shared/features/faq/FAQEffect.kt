/*
 * One-off FAQ screen effects: an error carrying a message, or a connection failure.
 */
package com.lorlalin.shared.features.faq

sealed class FAQEffect {
    data class ErrorEffect(val message: String): FAQEffect()
    object ConnectionFailure : FAQEffect()
}

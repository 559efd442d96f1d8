/*
 * The only effect: load this URL in the WebView with these headers.
 */
package com.lorlalin.shared.features.payments.freedom_pay

sealed class FreedomPayEffect {

    data class OpenUrlEffect(val url: String, val headers: Map<String, String>) : FreedomPayEffect()
}

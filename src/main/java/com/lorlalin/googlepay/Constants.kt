package com.lorlalin.googlepay

/**
 * Defaults of the Google Pay request: the card networks and authentication methods accepted, and
 * the gateway that tokenizes the card.
 */
object Constants {

    val CARD_NETWORK_IDENTIFIERS = listOf("AMEX", "DISCOVER", "JCB", "MASTERCARD", "VISA")

    val CARD_AUTH_METHODS = listOf("PAN_ONLY", "CRYPTOGRAM_3DS")

    val PAYMENT_GATEWAY_TOKENIZATION_PARAMETERS = mapOf("gateway" to "freedompay")
}

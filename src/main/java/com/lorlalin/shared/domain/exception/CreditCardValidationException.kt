/*
 * A runtime error that keeps a card id and an amount privately, along with an optional server
 * cause.
 */
package com.lorlalin.shared.domain.exception

class CreditCardValidationException(
    cause: ServerException?,
    message: String?,
    private val cardId: Int,
    private val amount: Double
) : RuntimeException(message, cause)

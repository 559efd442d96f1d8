/*
 * A runtime error that carries an HTML form string along with a message and an optional
 * server-error cause.
 */
package com.lorlalin.shared.domain.exception

class CreditCard3dSecureException(
    cause: ServerException?,
    val htmlForm: String,
    message: String?
) : RuntimeException(message, cause)

/*
 * An exception whose message is the given server text, paired with an optional error code.
 */
package com.lorlalin.shared.domain.exception

class ServerExceptionWithErrorCode(
    private val serverMessage: String?,
    val code: String?
) : Exception() {
    override val message: String?
        get() = serverMessage
}

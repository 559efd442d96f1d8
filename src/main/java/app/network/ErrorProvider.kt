/*
 * Lets a parsed error body produce a ServerExceptionWithErrorCode.
 */
package app.network

import com.lorlalin.shared.domain.exception.ServerExceptionWithErrorCode

interface ErrorProvider {
    fun getServerError(): ServerExceptionWithErrorCode
}

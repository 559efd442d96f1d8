/*
 * Represents an authentication outcome: either a token with its provider, or the exception behind
 * a failure.
 */
package app.auth.result

sealed class AuthResult {

    data class Success(val token: String, val provider : String) : AuthResult()
    data class Error(val exception: Exception) : AuthResult()

}

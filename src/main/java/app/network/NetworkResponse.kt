package app.network

import java.io.IOException

/**
 * Covariant in both types, so the Nothing-typed cases fit any NetworkResponse<T, U>.
 */
sealed class NetworkResponse<out T : Any, out U : ErrorProvider> {
    /**
     * Success response with body
     */
    data class Success<T : Any>(val body: T) : NetworkResponse<T, Nothing>()

    /**
     * Failure response with body
     */
    data class ApiError<U : ErrorProvider>(
        val body: U,
        val code: Int
    ) : NetworkResponse<Nothing, U>()

    /**
     * Network error
     */
    data class NetworkError(val error: IOException) : NetworkResponse<Nothing, Nothing>()

    /**
     * Any other failure, e.g. a missing body or an unreadable error body
     */
    data class UnknownError(val error: Exception?) : NetworkResponse<Nothing, Nothing>()

    /**
     * Null only for Success; for ApiError the exception comes from the error body's
     * getServerError.
     */
    fun getException(): Exception? {
        return when (this) {
            is NetworkError -> this.error
            is ApiError -> this.body.getServerError()
            is UnknownError -> this.error
            is Success -> null
        }
    }
}

/*
 * Wraps a Retrofit HttpException and parses its error body into a ServerError. The error code and
 * description fall back to fixed text when there is no parsed error, while the status and message
 * come straight from the HTTP exception.
 */
package com.lorlalin.shared.domain.exception

import app.error.ServerError
import com.google.gson.Gson
import retrofit2.HttpException

class ServerException(private val exception: HttpException) : Exception() {

    /**
     * This is computed once, at construction. A missing body, a read failure or bad JSON each
     * leave it null instead of throwing.
     */
    val serverError = kotlin.runCatching {
        val errorBody = exception.response()?.errorBody()?.string()
        Gson().fromJson(errorBody, ServerError::class.java)
    }.getOrNull()

    val errorCode: String
        get() = serverError?.getCode() ?: "Unknown Server Error Code"

    val errorDescription: String
        get() = serverError?.getMessage() ?: "Unknown Server Exception"

    val statusCode: Int
        get() = exception.code()

    override val message: String?
        get() = exception.message()
}

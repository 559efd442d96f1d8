/*
 * Turns each outcome of the delegate call into a NetworkResponse and reports it to the wrapped
 * callback as a successful Retrofit response, always passing outer as the call. Failures become
 * NetworkError for an IOException and UnknownError otherwise. HTTP results are split by
 * isSuccessful and then by whether a non-empty error body converts.
 */
package app.network

import java.io.IOException
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Wrap the origin Callback to parse the error body and wrap the response into NetworkResponse
 */
internal class NetworkResponseCallback<S : Any>(
    private val callback: Callback<NetworkResponse<S, ErrorProvider>>,
    private val outer: NetworkResponseCall<S>
) :
    Callback<S> {
    override fun onFailure(call: Call<S>, t: Throwable) {
        val networkResponse =
            Response.success<NetworkResponse<S, ErrorProvider>>(
                when (t) {
                    is IOException -> {
                        NetworkResponse.NetworkError(t)
                    }
                    else -> {
                        // Non-IO throwables are wrapped in a new Exception, since UnknownError
                        // holds an Exception.
                        NetworkResponse.UnknownError(Exception(t))
                    }
                }
            )
        callback.onResponse(outer, networkResponse)
    }

    override fun onResponse(call: Call<S>, response: Response<S>) {
        val statusCode: Int = response.code()
        if (response.isSuccessful) {
            val body = response.body()
            if (body != null) {
                callback.onResponse(outer, Response.success(NetworkResponse.Success(body)))

            } else {
                // A 2xx response with a null body, such as a 204, gives UnknownError(null).
                callback.onResponse(outer, Response.success(NetworkResponse.UnknownError(null)))
            }

        } else {
            val errorBody = response.errorBody()
            val error =
                if (errorBody != null && errorBody.contentLength() != 0L) try {
                    outer.errorConverter.convert(errorBody)
                } catch (ex: Exception) {
                    // A conversion failure ends as UnknownError carrying the conversion exception.
                    callback.onResponse(outer, Response.success(NetworkResponse.UnknownError(ex)))
                    // Returns so that no second response reaches the callback.
                    return
                } else null
            if (error != null) {
                callback.onResponse(
                    outer,
                    Response.success(
                        NetworkResponse.ApiError(
                            body = error,
                            code = statusCode
                        )
                    )
                )
            } else {
                callback.onResponse(outer, Response.success(NetworkResponse.UnknownError(null)))
            }
        }

    }
}

package network

import app.logging.Logger
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Logs each call of the OpenID token exchange (method, URL, then the answer's status); the login
 * pages add it to the one-off client they build for the exchange.
 */
class LoggingInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        Logger.forest.debug("--> ${request.method} ${request.url}")
        val response = chain.proceed(request)
        Logger.forest.debug("<-- ${response.code} ${request.url}")
        return response
    }
}

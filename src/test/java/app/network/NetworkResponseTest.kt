/*
 * Runs the NetworkResponse call adapter over a fake HTTP stack. An OkHttp interceptor answers each
 * call with a chosen status and body, or throws IOException, so no server is needed. Each case
 * maps one outcome to one NetworkResponse subtype.
 */
package app.network

import app.error.ServerError
import app.model.PaymentCardBalanceResponse
import com.google.gson.Gson
import com.lorlalin.shared.domain.exception.ServerExceptionWithErrorCode
import java.io.IOException
import kotlinx.coroutines.runBlocking
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Protocol
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.PUT

/** The NetworkResponse call adapter as RetrofitFactory installs it, with the return type of the transfer call. */
class NetworkResponseTest {

    interface Api {
        @PUT("customers/1/paymentCards/2/transfer")
        suspend fun transfer(): NetworkResponse<PaymentCardBalanceResponse, ServerError>
    }

    /**
     * A new Retrofit per case keeps each canned answer apart; a null body becomes an empty
     * JSON-typed body.
     */
    private fun api(code: Int, body: String?, fail: Boolean = false): Api {
        val client = OkHttpClient.Builder().addInterceptor { chain ->
            if (fail) throw IOException("offline")
            Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1).code(code).message("m")
                .body((body ?: "").toResponseBody("application/json".toMediaType())).build()
        }.build()
        // The base URL is never contacted, because the interceptor returns a response without
        // calling proceed.
        return Retrofit.Builder().baseUrl("http://localhost/webordering/api/v1/")
            .addCallAdapterFactory(NetworkResponseAdapterFactory())
            .addConverterFactory(GsonConverterFactory.create(Gson()))
            .client(client).build().create(Api::class.java)
    }

    /**
     * runBlocking lets the suspend call run from a plain JUnit test.
     */
    private fun transfer(api: Api) = runBlocking { api.transfer() }

    @Test
    fun mapsEveryOutcome() {
        assertTrue(transfer(api(200, "{\"CardId\":7}")) is NetworkResponse.Success)
        // A 2xx without a body carries no value.
        val empty = transfer(api(204, null))
        assertTrue(empty is NetworkResponse.UnknownError)
        // The IOException thrown in the interceptor yields NetworkError; the 200 passed in is
        // never used.
        assertTrue(transfer(api(200, null, fail = true)) is NetworkResponse.NetworkError)

        val error = transfer(api(400, "{\"Message\":\"No funds\",\"Code\":\"ERR137\"}"))
        // The cast fails the test unless the 400 became an ApiError; the error body's Message and
        // Code must reach the exception.
        error as NetworkResponse.ApiError<ServerError>
        assertEquals(400, error.code)
        val exception = error.getException() as ServerExceptionWithErrorCode
        assertEquals("No funds", exception.message)
        assertEquals("ERR137", exception.code)
        // An error body that is not JSON is not an ApiError.
        assertTrue(transfer(api(500, "<html>")) is NetworkResponse.UnknownError)
    }

    @Test
    fun unreadableErrorBodyKeepsItsCause() {
        // The same non-JSON body as above; here the parse failure must stay attached to the
        // UnknownError.
        val error = transfer(api(500, "<html>")) as NetworkResponse.UnknownError
        assertTrue(error.error != null)
    }
}

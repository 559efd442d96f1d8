package stubs.server

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import java.util.UUID
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

/** Guest, sign-up and sign-in through the app's JSON names, signed as RequestSigner signs (until RestaurantApi is in the build). */
class SignInJsonTest {
    private val server = StubServer.shared()
    private val http = OkHttpClient()

    private fun call(method: String, path: String, body: String?, token: String? = null, key: String = System.getProperty("secrets.key")): Pair<Int, JsonObject> {
        val url = server.baseUrl + path
        val (ts, nonce) = "1700000000" to UUID.randomUUID().toString()
        val text = "$method ${url.substringAfter("webordering")}\r\n\r\nsite\r\n${token.orEmpty()}\r\n$ts\r\n$nonce\r\n${body.orEmpty()}"
        val mac = Mac.getInstance("HmacSHA256").apply { init(SecretKeySpec(key.toByteArray(), "HmacSHA256")) }
        val request = Request.Builder().url(url).method(method, body?.toRequestBody("application/json".toMediaType()))
            .header("Client-Id", "").header("Site-Name", "site").header("X-Timestamp", ts).header("X-Nonce", nonce)
            .header("X-Signature", mac.doFinal(text.toByteArray()).joinToString("") { "%02x".format(it) })
        token?.let { request.header("Authorization", "Bearer $it") }
        return http.newCall(request.build()).execute().use { it.code to JsonParser.parseString(it.body!!.string()).asJsonObject }
    }

    @Test
    fun guestSignsUpThenSignsInWithItsPassword() {
        val guest = call("POST", "customers/guest", "").second
        val token = guest.str("SessionToken")
        val email = "ann${UUID.randomUUID()}@example.com"
        val signedUp = call("POST", "customers/signup", """{"Email":"$email","Password":"pw1","First":"Ann","ReceiveEmails":false}""", token).second
        assertEquals(guest.int("Id"), signedUp.int("Id"))
        assertEquals(false, signedUp.bool("IsGuest"))

        val wrong = call("PUT", "customers/login", """{"Email":"$email","Password":"nope"}""")
        assertEquals(400 to "ERR102", wrong.first to wrong.second.str("Code"))
        val login = call("PUT", "customers/login", """{"Email":"$email","Password":"pw1"}""").second
        assertEquals("Ann", login.str("First"))
        assertNotEquals(token, login.str("SessionToken"))
    }

    @Test
    fun refusesAWrongSignatureAndAnotherCustomersSession() {
        assertEquals(401, call("POST", "customers/guest", "", key = "not-the-key").first)
        val a = call("POST", "customers/guest", "").second
        val b = call("POST", "customers/guest", "").second
        assertEquals("ERR401", call("GET", "customers/${a.int("Id")}/addresses", null, b.str("SessionToken")).second.str("Code"))
    }
}

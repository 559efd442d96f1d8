/*
 * Checks that HmacSigner's X-Signature header equals an HMAC-SHA256, in lowercase hex, of a
 * canonical text built from the request, its headers, the extra argument and the body.
 */
package app.api2

import app.functions.NoArgFunction
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.Assert.assertEquals
import org.junit.Test

class RequestSignerTest {

    /**
     * %02x turns each byte, negative ones included, into exactly two hex digits, matching the
     * header's form.
     */
    private fun hmac(key: String, text: String): String =
        Mac.getInstance("HmacSHA256").apply { init(SecretKeySpec(key.toByteArray(), "HmacSHA256")) }
            .doFinal(text.toByteArray()).joinToString("") { "%02x".format(it) }

    @Test
    fun signsPathHeadersExtraAndBody() {
        val builder = Request.Builder().url("https://host/webordering/api/orders?id=1")
            .header("Client-Id", "c1").header("Site-Name", "s1").header("X-Timestamp", "100")
            .post("{}".toRequestBody("application/json".toMediaType()))
        val signed = RequestSigner.HmacSigner(object : NoArgFunction<String> { override fun invoke() = "key" }).sign(builder, "tok")
        // CRLF joins the method with the path and query minus its /webordering prefix, then
        // Client-Id, Site-Name, the extra argument and X-Timestamp. The request sets no X-Nonce,
        // and the expected line reads undefined; the body comes last.
        val text = "POST /api/orders?id=1\r\nc1\r\ns1\r\ntok\r\n100\r\nX-Nonce:undefined\r\n{}"
        assertEquals(hmac("key", text), signed.header("X-Signature"))
    }
}

/*
 * Signs an outgoing request with HMAC-SHA256 and returns a copy carrying an X-Signature header.
 * The key is fetched from signatureSource on every call. The signed text is built from the method
 * and URL path, the Client-Id and Site-Name headers, the optional extra text, the X-Timestamp and
 * X-Nonce headers, and the body. Those headers must already be on the builder before sign is
 * called.
 */
package app.api2

import app.functions.NoArgFunction
import app.util.TextUtils2
import java.util.Formatter
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec
import okhttp3.Request
import okio.Buffer

interface RequestSigner {
    fun sign(requestBuilder: Request.Builder, extra: String?): Request

    class HmacSigner(val signatureSource: NoArgFunction<String>) : RequestSigner {
        override fun sign(requestBuilder: Request.Builder, extra: String?): Request {
            val request = requestBuilder.build()
            val signKey = signatureSource.invoke()
            var url = request.url.toString()
            url = url.substringAfter("webordering", url)
            val body = request.body
            var content: String? = null
            if (body != null) {
                val buffer = Buffer()
                body.writeTo(buffer)
                content = buffer.readUtf8()
            }
            if (content == null) {
                content = ""
            }
            val clientId = getHeaderValue(request, "Client-Id")
            val siteName = getHeaderValue(request, "Site-Name")
            val timestamp = getHeaderValue(request, "X-Timestamp")
            val nonce = getHeaderValue(request, "X-Nonce")
            // String to sign: method and path, client headers, extra, timestamp and nonce, then the body
            val sb = StringBuilder()
            sb.append(request.method + " " + url)
            TextUtils2.appendFourStrings(sb, "\r\n", clientId, "\r\n", siteName)
            sb.append("\r\n")
            if (extra != null) {
                sb.append(extra)
            }
            TextUtils2.appendFourStrings(sb, "\r\n", timestamp, "\r\n", nonce)
            sb.append("\r\n")
            if (content.isNotEmpty()) {
                sb.append(content)
            }
            val result = sb.toString()
            val signKeyBytes = signKey.toByteArray(Charsets.UTF_8)
            val mac = Mac.getInstance("HmacSHA256")
            val secretKeySpec = SecretKeySpec(signKeyBytes, "HmacSHA256")
            mac.init(secretKeySpec)
            val done = mac.doFinal(result.toByteArray(Charsets.UTF_8))
            val formatter = Formatter()
            for (b in done) {
                // Each of the 32 MAC bytes becomes two lowercase hex digits, giving 64 characters.
                formatter.format("%02x", b)
            }
            val signature = formatter.toString()
            val signedRequest = request.newBuilder()
            // addHeader appends, so any X-Signature header already on the request is kept
            // alongside the new one.
            signedRequest.addHeader("X-Signature", signature)
            return signedRequest.build()
        }

        private fun getHeaderValue(request: Request, name: String): String {
            val list = request.headers.firstOrNull { name == it.first }
            // A missing header is signed as the literal text "<name>:undefined", such as
            // "X-Nonce:undefined", so the verifier must build the same placeholder.
            return list?.second ?: (name + ":undefined")
        }
    }
}

/*
 * Sends one request through AuthHeaderInterceptor into a second interceptor that records the
 * outgoing request and answers with an empty 200. The headers the first one added can then be
 * inspected without a network. The signer returns the request unchanged and the callback does
 * nothing, so only the interceptor's own headers are checked.
 */
package app.ui.injection

import androidx.test.core.app.ApplicationProvider
import app.api2.RequestSigner
import callbacks.ResponseCallback
import app.settings.OrderOnSettings
import com.google.gson.Gson
import com.lorlalin.shared.app.settings.SharedAppSettings
import okhttp3.OkHttpClient
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AuthHeaderInterceptorTest {

    @Test
    fun addsSessionAndClientHeaders() {
        val context = ApplicationProvider.getApplicationContext<android.content.Context>()
        val appSettings = SharedAppSettings(context, Gson(), OrderOnSettings(context))
        // Signing in stores the server's token here (UserDataSource).
        appSettings.customerSettings.authToken = "tok"
        // This signer builds the request as given and adds no signature.
        val signer = object : RequestSigner { override fun sign(requestBuilder: Request.Builder, extra: String?) = requestBuilder.build() }
        val callback = object : ResponseCallback {
            override fun onResponse(viewModel: Request, any: Response) {}
            override fun onFailure(viewModel: Request) {}
        }
        // The manifest names no versionName yet; DeviceInfo.getAppVersion reads it for Client-Version.
        shadowOf(context.packageManager).getInternalMutablePackageInfo(context.packageName).versionName = "1.0"
        var sent: Request? = null
        // The recording interceptor is added after AuthHeaderInterceptor, so it sees the request
        // with the added headers.
        OkHttpClient.Builder()
            .addInterceptor(AuthHeaderInterceptor(context, appSettings, signer, callback))
            .addInterceptor { chain ->
                sent = chain.request()
                Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1).code(200).message("OK")
                    .body("".toResponseBody()).build()
            }
            .build().newCall(Request.Builder().url("http://localhost/api").build()).execute().close()
        val request = sent!!
        assertEquals("Bearer tok", request.header("Authorization"))
        assertEquals("orderon", request.header("Site-Name"))
        // 36 characters is the length of a hyphenated UUID string.
        assertTrue(request.header("Client-Id") != null && request.header("X-Nonce")!!.length == 36)
        // The timestamp is in seconds and must not exceed the current epoch seconds.
        assertTrue(request.header("X-Timestamp")!!.toLong() <= System.currentTimeMillis() / 1000)
    }
}

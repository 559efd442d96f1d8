package app.perf

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import app.settings.OrderOnSettings
import com.google.firebase.FirebaseApp
import com.google.gson.Gson
import com.lorlalin.shared.app.settings.SharedAppSettings
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class NetworkTraceRecorderTest {

    @Test
    fun tracesEachRequestUnderItsEndpoint() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        // On a device the manifest's FirebaseInitProvider does this; Robolectric creates no providers.
        FirebaseApp.initializeApp(context)
        val settings = SharedAppSettings(context, Gson(), OrderOnSettings(context))
        val request = Request.Builder().url(settings.baseUrl + "customers/1234/cards?page=2").build()

        // Ids in the path and query are masked, so one endpoint's calls share a trace name.
        assertEquals("GET:${settings.baseUrl}customers/*/cards?page=*", NetworkTraceRecorder.buildTraceKey(settings, request))

        val recorder = NetworkTraceRecorder(settings)
        recorder.onFailure(request)
        recorder.onResponse(request, Response.Builder().request(request).protocol(Protocol.HTTP_1_1).code(200).message("OK").build())
    }
}

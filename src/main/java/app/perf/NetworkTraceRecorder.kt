package app.perf

import callbacks.ResponseCallback
import com.google.firebase.perf.metrics.Trace
import com.lorlalin.shared.app.settings.AppSettings
import com.google.firebase.FirebaseApp
import java.util.Locale
import okhttp3.Request
import okhttp3.Response
import com.google.firebase.perf.FirebasePerformance

/**
 * ResponseCallback implementation responsible for recording traces on network requests, in order
 * to get performance metrics on those traces.
 *
 *  @param appSettings Config settings, providing the base url used to build trace keys (see
 *  [AppSettings.baseUrl]).
 */
class NetworkTraceRecorder(private val appSettings: AppSettings) : ResponseCallback {

    private val performance: FirebasePerformance = FirebaseApp.getInstance().get(FirebasePerformance::class.java)
    /**
     * Plain HashMap. Every access goes through a method synchronized on this instance.
     */
    private val traces = HashMap<String, Trace>()

    @Synchronized
    override fun onResponse(request: Request, response: Response) {
        val traceKey = buildTraceKey(appSettings, request)
        // With no started trace for this key, nothing is recorded. The key is removed either way.
        traces[traceKey]?.let { trace ->
            trace.putAttribute("Status Code", response.code.toString())
            trace.putAttribute("Url", request.url.toString())
            trace.stop()
        }
        traces.remove(traceKey)
    }

    @Synchronized
    override fun onFailure(request: Request) = startTrace(buildTraceKey(appSettings, request))

    /**
     * A second start with the same key replaces the earlier trace in the map without stopping it.
     */
    @Synchronized
    fun startTrace(key: String) {
        val trace = Trace.create(key)
        trace.start()
        traces[key] = trace
    }

    companion object {
        /**
         * Builds a key to identify a trace for a network request: the upper-cased method, the base
         * url and the part of the url after the base url, with all digits replaced by *.
         */
        @JvmStatic
        fun buildTraceKey(appSettings: AppSettings, request: Request): String {
            val baseUrl = appSettings.baseUrl
            val digitsRegex = Regex("\\d+")
            val url = request.url.toString()
            // Cuts after the first occurrence of the base url. Without it the whole url is kept,
            // digits in the host included.
            val nonDomainUrl = url.substringAfter(delimiter = baseUrl, missingDelimiterValue = url)
            return "${request.method.uppercase(Locale.getDefault())}:$baseUrl${nonDomainUrl.replace(digitsRegex, "*")}"
        }
    }
}

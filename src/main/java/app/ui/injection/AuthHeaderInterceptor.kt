package app.ui.injection

import android.content.Context
import android.os.Build
import android.provider.Settings
import android.text.TextUtils
import app.api2.RequestSigner
import app.device.DeviceInfo
import callbacks.ResponseCallback
import com.lorlalin.shared.app.settings.AppSettings
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response
import org.joda.time.DateTime
import java.util.Locale
import java.util.UUID
import java.util.concurrent.TimeUnit

class AuthHeaderInterceptor(
    val context: Context,
    val settings: AppSettings,
    val signatureGenerator: RequestSigner,
    val performanceManager: ResponseCallback
) :
    Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val originalRequest: Request = chain.request()
        val authHeaderValue: String? = originalRequest.header("Authorization")
        // A blank Authorization header counts as absent.
        val hasAuthHeader = authHeaderValue != null && !authHeaderValue.isBlank()
        // On N and later the locale comes from the configuration's locale list. Both paths fall
        // back to the default locale.
        val currentLocale: Locale =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) context.resources.configuration.getLocales().get(0)
                ?: Locale.getDefault() else context.resources.configuration.locale
                ?: Locale.getDefault()
        settings.userProfile
        val deviceIdentifier = "" + DeviceInfo.getDeviceDescription(context)

        var requestBuilder = originalRequest.newBuilder()
        requestBuilder.header("Accept", "application/json")
        requestBuilder.header("Accept-Language", currentLocale.language)
        requestBuilder.header("App-Language", currentLocale.language)
        requestBuilder.header("Site-Name", settings.siteName)
        val clientId =
            Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
        // ANDROID_ID can be null, in which case an empty Client-Id is sent.
        requestBuilder.header("Client-Id", clientId.orEmpty())
        requestBuilder.header("Client-Version", DeviceInfo.getAppVersion(context))
        // Milliseconds are truncated to whole seconds, e.g. 90500 gives "90".
        requestBuilder.header(
            "X-Timestamp",
            java.lang.Long.toString(TimeUnit.MILLISECONDS.toSeconds(DateTime().millis))
        )
        val autoGenerate = UUID.randomUUID().toString()
        // A fresh random nonce per call, so no two requests share one.
        requestBuilder.header("X-Nonce", autoGenerate)
        requestBuilder.header("User-Agent", deviceIdentifier)
        requestBuilder.method(originalRequest.method, originalRequest.body)

        // The session token wins. Otherwise the existing header is used with any "Bearer " prefix
        // stripped, and a header without that prefix is used whole.
        var authToken: String? = settings.authSession.token
        if (authToken == null) {
            val authHeader = originalRequest.header("Authorization")
            authToken = authHeader?.substringAfter("Bearer ", authHeader)
        }

        // An existing non-blank Authorization header is never overwritten.
        if (!TextUtils.isEmpty(authToken) && !hasAuthHeader) {
            requestBuilder.header("Authorization", "Bearer $authToken")
        }

        // Signing comes after every header is set, and the signer receives the token even when the
        // header was already present.
        val request = signatureGenerator.sign(requestBuilder, authToken)
        // performanceManager is called with the outgoing request before it is sent, and again once
        // the response arrives.
        performanceManager.onFailure(request)
        val response = chain.proceed(request)
        performanceManager.onResponse(request, response)
        return response
    }
}

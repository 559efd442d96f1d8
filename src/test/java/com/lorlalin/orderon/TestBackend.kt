package com.lorlalin.orderon

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import app.api2.RestaurantApi
import app.ui.injection.AuthHeaderInterceptor
import app.ui.injection.RetrofitFactory
import callbacks.ResponseCallback
import com.lorlalin.orderon.di.SignatureFactory
import com.lorlalin.shared.app.settings.AppSettings
import com.lorlalin.shared.app.settings.CustomerSettings
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import org.robolectric.Shadows.shadowOf
import stubs.server.StubServer
import java.lang.reflect.Proxy

/**
 * Starts the stand-in back end (stubs/server, one a JVM) and points the app at it: the "baseUrl"
 * preference that AppSettings reads, and the "maps.baseUrl" system property for MapsApi. Call it
 * in @Before (Robolectric clears preferences between tests).
 */
object TestBackend {
    fun start(context: Context = ApplicationProvider.getApplicationContext()): StubServer {
        val server = StubServer.shared()
        context.getSharedPreferences("app_pref", Context.MODE_PRIVATE).edit().putString("baseUrl", server.baseUrl).commit()
        System.setProperty("maps.baseUrl", server.mapsUrl)
        return server
    }

    /**
     * The app's own RestaurantApi as NavigationAndApiFactory builds it: RetrofitFactory with the
     * AuthHeaderInterceptor and the HmacSigner. SharedAppSettings is not in the build yet, so the
     * settings the chain reads come from the app's preferences, and the session token from [token].
     */
    fun restaurantApi(token: () -> String = { "" }, context: Context = ApplicationProvider.getApplicationContext()): RestaurantApi {
        start(context)
        // The manifest names no versionName yet; DeviceInfo reads it for Client-Version.
        shadowOf(context.packageManager).getInternalMutablePackageInfo(context.packageName).versionName = "1.0"
        val prefs = context.getSharedPreferences("app_pref", Context.MODE_PRIVATE)
        val customer = proxy<CustomerSettings>("getAuthToken" to token)
        val settings = proxy<AppSettings>("getBaseUrl" to { prefs.getString("baseUrl", null)!! }, "getSiteName" to { "site" }, "getCustomerSettings" to { customer })
        val callback = object : ResponseCallback {
            override fun onResponse(viewModel: Request, any: Response) {}
            override fun onFailure(viewModel: Request) {}
        }
        val interceptor = AuthHeaderInterceptor(context, settings, SignatureFactory().get(), callback)
        return RetrofitFactory({ OkHttpClient() }, { settings }, { interceptor }).get().create(RestaurantApi::class.java)
    }

    private inline fun <reified T> proxy(vararg values: Pair<String, () -> Any>): T =
        Proxy.newProxyInstance(T::class.java.classLoader, arrayOf(T::class.java)) { _, m, _ -> mapOf(*values)[m.name]?.invoke() } as T
}

package com.lorlalin.shared.data.dataSource.user

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import app.api2.RestaurantApi
import app.ui.injection.AuthHeaderInterceptor
import app.ui.injection.RetrofitFactory
import callbacks.ResponseCallback
import com.lorlalin.orderon.TestBackend
import com.lorlalin.orderon.di.SignatureFactory
import com.lorlalin.shared.app.settings.AppSettings
import com.lorlalin.shared.app.settings.CustomerSettings
import com.lorlalin.shared.domain.exception.ServerException
import errors.mapException
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.lang.reflect.Proxy

/** The account calls through the app's own Retrofit chain (RetrofitFactory, AuthHeaderInterceptor, HmacSigner) to the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class UserDataSourceRemoteTest {
    private lateinit var remote: UserDataSourceRemote
    private var token = ""

    @Before
    fun setUp() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        TestBackend.start(context)
        shadowOf(context.packageManager).getInternalMutablePackageInfo(context.packageName).versionName = "1.0"
        // SharedAppSettings is not in the build yet: answer the reads the chain makes from the app's preferences.
        val prefs = context.getSharedPreferences("app_pref", Context.MODE_PRIVATE)
        val customer = proxy<CustomerSettings>("getAuthToken" to { token })
        val settings = proxy<AppSettings>("getBaseUrl" to { prefs.getString("baseUrl", null)!! }, "getSiteName" to { "site" }, "getCustomerSettings" to { customer })
        val callback = object : ResponseCallback {
            override fun onResponse(viewModel: Request, any: Response) {}
            override fun onFailure(viewModel: Request) {}
        }
        val interceptor = AuthHeaderInterceptor(context, settings, SignatureFactory().get(), callback)
        val retrofit = RetrofitFactory({ OkHttpClient() }, { settings }, { interceptor }).get()
        remote = UserDataSourceRemoteFactory { retrofit.create(RestaurantApi::class.java) }.get() as UserDataSourceRemote
    }

    private inline fun <reified T> proxy(vararg values: Pair<String, () -> Any>): T =
        Proxy.newProxyInstance(T::class.java.classLoader, arrayOf(T::class.java)) { _, m, _ -> mapOf(*values)[m.name]?.invoke() } as T

    @Test
    fun guestThenSignInWithWrongPasswordIsRefused() = runBlocking {
        val guest = remote.getCurrentCustomer()
        assertTrue(guest.isGuest == true && !guest.token.isNullOrEmpty())
        token = guest.token!!
        val error = runCatching { remote.login("nobody@example.com", "wrong") }.exceptionOrNull() as Exception
        val mapped = mapException(error) as ServerException
        assertEquals(400, mapped.statusCode)
        assertEquals("ERR102", mapped.errorCode)
    }
}

/*
 * Builds a new Retrofit instance on each get() from the shared OkHttpClient, the base URL in the
 * app settings and an extra interceptor, with Gson conversion and NetworkResponseAdapterFactory
 * for call adaptation.
 */
package app.ui.injection

import app.network.NetworkResponseAdapterFactory
import com.google.gson.Gson
import com.lorlalin.shared.app.settings.AppSettings
import retrofit2.converter.gson.GsonConverterFactory
import javax.inject.Provider
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import retrofit2.Retrofit

class RetrofitFactory(
    val client: Provider<OkHttpClient>,
    val settings: Provider<AppSettings>,
    val interceptor: Provider<Interceptor>
) :
    Provider<Retrofit> {
    override fun get(): Retrofit {
        val clientRes = client.get()
        val settingsRes = settings.get()
        val interceptorRes = interceptor.get()
        val httpClientBuilder = clientRes.newBuilder()
        // Index 0 puts this interceptor ahead of any already on the client; newBuilder leaves the
        // provided client itself unchanged.
        httpClientBuilder.interceptors().add(0, interceptorRes)
        val httpClient = httpClientBuilder.build()
        val retrofit: Retrofit.Builder = Retrofit.Builder()
        retrofit.baseUrl(settingsRes.baseUrl)
        retrofit.addCallAdapterFactory(NetworkResponseAdapterFactory())
        retrofit.addConverterFactory(GsonConverterFactory.create(Gson()))
        retrofit.client(httpClient)
        return retrofit.build()
    }
}

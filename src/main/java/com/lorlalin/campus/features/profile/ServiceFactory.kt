package com.lorlalin.campus.features.profile

import android.content.Context
import android.content.res.Resources
import com.google.gson.GsonBuilder
import com.lorlalin.shared.app.settings.AppSettings
import com.lorlalin.shared.app.settings.DefaultSettings
import com.lorlalin.shared.data.dataSource.user.UserLocalDataSource
import com.lorlalin.shared.features.checkout.RelativeTimeFormatterImpl
import retrofit2.converter.gson.GsonConverterFactory
import javax.inject.Provider
import app.api2.MapsApi
import okhttp3.OkHttpClient
import app.payment.PaymentFlowImpl
import retrofit2.Retrofit
import java.util.concurrent.TimeUnit

/**
 * Each instance builds one dependency, chosen by index; the delegate supplies its single input,
 * cast to the type that branch needs.
 */
class ServiceFactory(
    private val delegate: Provider<*>,
    private val index: Int
) : Provider<Any> {
    // index selects which dependency is created from the delegate's value
    override fun get(): Any {
        val provider = delegate
        // Every branch builds a new object on each call; nothing is cached here.
        return when (index) {
            0 -> ProfilePasswordRouter(provider.get() as Resources)
            1 -> UserLocalDataSource(provider.get() as Context)
            2 -> {
                val okHttpClient =
                    OkHttpClient.Builder().run {
                        // The settings hold no timeout, so both timeouts are a fixed 30 s.
                        connectTimeout(30, TimeUnit.SECONDS)
                        readTimeout(30, TimeUnit.SECONDS)
                        this
                    }.build()
                val builder = Retrofit.Builder()
                builder.client(okHttpClient)
                // Retrofit requires a base URL ending in a slash; MapsApi endpoints resolve
                // against it. The "maps.baseUrl" setting of the run points it elsewhere (tests).
                builder.baseUrl(System.getProperty("maps.baseUrl", "https://maps.googleapis.com/"))
                builder.addConverterFactory(GsonConverterFactory.create(GsonBuilder().create()))
                builder.build().create(MapsApi::class.java) as MapsApi
            }
            3 -> RelativeTimeFormatterImpl(provider.get() as Context)
            else -> {
                // Any index outside 0 to 3 lands here. Square is refused with an exception, since
                // its message requires a specific TokenCardProvider implementation.
                val appSettings = provider.get() as AppSettings
                if (appSettings.paymentProcessor == DefaultSettings.PaymentProcessor.Square) {
                    throw IllegalArgumentException("For Square payment processor needs to be used specific TokenCardProvider implementation")
                }
                PaymentFlowImpl()
            }
        }
    }
}

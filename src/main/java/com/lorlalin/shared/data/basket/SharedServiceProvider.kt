/*
 * Builds one of four objects from two injected providers, chosen by switchId. The values 0, 1 and
 * 2 give a SharedTableOrderDataSource, an OffersRemoteDataSource and an OkHttpClient, and any
 * other value gives a ContactNavigatorImpl. Each branch casts both providers to the types it
 * needs, so a wrongly wired provider throws ClassCastException when get is called. Every call
 * builds a new instance.
 */
package com.lorlalin.shared.data.basket

import android.content.Context
import app.api2.RestaurantApi
import com.lorlalin.shared.app.settings.AppSettings
import com.lorlalin.shared.data.dataSource.restaurant.MenuDataSource
import com.lorlalin.shared.data.dataSource.user.OffersRemoteDataSource
import com.lorlalin.shared.features.help.contact.ContactNavigatorImpl
import config.FeatureFlagsProvider
import javax.inject.Provider
import kotlinx.coroutines.CoroutineDispatcher
import okhttp3.OkHttpClient
import java.util.concurrent.TimeUnit

class SharedServiceProvider(
    val firstProvider: Provider<*>,
    val secondProvider: Provider<*>,
    val switchId: Int,
) : Provider<Any> {
    override fun get(): Any {
        return when (switchId) {
            0 -> {
                val menuDataSource = firstProvider.get() as MenuDataSource
                val settings = secondProvider.get() as AppSettings

                SharedTableOrderDataSource(
                    restaurantRepo = menuDataSource,
                    appSettings = settings,
                )
            }
            1 -> {
                val restaurantApi = firstProvider.get() as RestaurantApi
                val ioDispatcher = secondProvider.get() as CoroutineDispatcher

                OffersRemoteDataSource(
                    api = restaurantApi,
                    ioDispatcher = ioDispatcher,
                )
            }
            2 -> {
                val context = firstProvider.get() as Context
                val settings = secondProvider.get() as AppSettings

                // A fresh builder means every call returns a separate client with its own
                // connection pool and dispatcher.
                val newBuilder = OkHttpClient.Builder()
                val unit = TimeUnit.SECONDS
                // The settings hold no timeout, so both timeouts are a fixed 30 s.
                newBuilder.connectTimeout(30, unit)
                newBuilder.readTimeout(30, unit)

                newBuilder.build()
            }
            else -> {
                // Unlike branches 0 and 2, AppSettings comes from the first provider here, not the
                // second.
                val settings = firstProvider.get() as AppSettings
                val featureFlagsProvider = secondProvider.get() as FeatureFlagsProvider
                ContactNavigatorImpl(settings, featureFlagsProvider)
            }
        }
    }
}

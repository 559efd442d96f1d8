/*
 * Builds one of three objects, chosen by id, from two providers whose results are cast to the
 * constructor types. A provider that supplies the wrong type throws ClassCastException when get is
 * called.
 */
package com.lorlalin.shared.app.settings

import android.content.Context
import com.google.gson.Gson
import com.lorlalin.analytics.impl.AnalyticsRouter
import com.lorlalin.analytics.impl.AnalyticsSettings
import com.lorlalin.shared.data.dataSource.faq.FAQRepository
import app.api2.RestaurantApi
import javax.inject.Provider
import app.orders.OrderEventHandler

class SettingsFactory(
    private val p1: Provider<*>,
    private val p2: Provider<*>,
    private val id: Int,
) : Provider<Any> {
    /**
     * Each call builds a new object: 0 gives customer settings, 1 gives an analytics router, and
     * any other id gives the FAQ repository.
     */
    override fun get(): Any = when (id) {
        0 -> CustomerSettingsImpl(
            p1.get() as Context,
            p2.get() as Gson,
        )

        1 -> {
            val settings = p1.get() as AnalyticsSettings
            val dispatchers = p2.get() as Array<OrderEventHandler>
            AnalyticsRouter(settings, *dispatchers)
        }

        else -> {
            val appSettings = p1.get() as AppSettings
            val api = p2.get() as RestaurantApi
            FAQRepository.Impl(appSettings, api)
        }
    }
}

/*
 * Provides platform and app services for dependency injection. On every call, get casts the single
 * upstream value to Context or AppSettings as the selector demands and builds a new service from
 * it. Selectors 0 to 6 each have their own case, and any other value takes the measure formatter
 * case.
 */
package app.di

import android.content.Context
import android.location.Geocoder
import app.perf.NetworkTraceRecorder
import app.settings.OrderOnSettings
import com.lorlalin.shared.app.settings.AppSettings
import com.lorlalin.shared.features.checkout.receipt.ResourceDateFormatter
import com.lorlalin.shared.features.landing.deep_links.DeepLinkParser
import com.lorlalin.shared.util.LocalizedMeasureFormatter
import inbox2.InboxDataSourceImpl
import javax.inject.Provider

class ServiceFactory(val provider: Provider<*>, val selector: Int) : Provider<Any?> {

    override fun get(): Any? = when (selector) {
        0 -> {
            val settings = provider.get() as AppSettings
            NetworkTraceRecorder(settings)
        }
        2 -> {
            val context = provider.get() as Context
            // Goes through applicationContext, so the Resources come from the application context
            // even when the upstream context is an activity.
            context.applicationContext.resources
        }
        1 -> {
            val context = provider.get() as Context
            OrderOnSettings(context)
        }
        6 -> {
            val context = provider.get() as Context
            ResourceDateFormatter(context)
        }
        5 -> {
            val settings = provider.get() as AppSettings
            DeepLinkParser.DeepLinkParserImpl(settings)
        }
        4 -> {
            val settings = provider.get() as AppSettings
            InboxDataSourceImpl(settings)
        }
        3 -> {
            val context = provider.get() as Context
            Geocoder(context)
        }
        else -> {
            val context = provider.get() as Context
            LocalizedMeasureFormatter(context)
        }
    }
}

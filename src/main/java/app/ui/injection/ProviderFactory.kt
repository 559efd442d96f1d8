/*
 * One Provider class serves eight bindings: id picks what get() builds from the single wrapped
 * provider, whose value is cast to the type that id expects. ids 0 to 6 each have a branch, and
 * any other id, 7 included, builds a BarcodeRenderer. Each call builds a new object; nothing is
 * cached.
 */
package app.ui.injection

import android.content.Context
import com.google.android.libraries.places.api.Places
import com.lorlalin.analytics.impl.ZeroDispatcher
import com.lorlalin.orderon.R
import com.lorlalin.shared.data.dataSource.location.LocationDataSource2
import com.lorlalin.shared.data.dataSource.restaurant.RestaurantDataSourceRemote
import com.lorlalin.shared.features.help.contact.HelpContactNavigator
import com.lorlalin.shared.features.location.pickup.LocationDetailsRouterImpl
import com.lorlalin.shared.features.profile.ProfileRouterImpl
import com.lorlalin.shared.util.BarcodeRenderer
import com.lorlalin.shared.data.dataSource.notification.NotificationRepository
import app.api2.RestaurantApi
import app.orders.OrderEventHandler
import app.orders.UserPropertyCollector
import javax.inject.Provider

class ProviderFactory : Provider<Any?> {
    val id: Int
    val provider: Provider<Any?>

    constructor(provider: Provider<Any?>, id: Int) {
        this.id = id
        this.provider = provider
    }

    /**
     * A wrapped provider that does not supply the type the id expects makes the cast throw
     * ClassCastException.
     */
    @Suppress("UNCHECKED_CAST")
    override fun get(): Any? {
        return when (id) {
            0 -> {
                val appContext = provider.get() as Context
                LocationDataSource2.LocationListener(appContext)
            }
            1 -> {
                val appContext = provider.get() as Context
                // An empty google_maps_key means no Places client is made and get() returns null,
                // so consumers must accept a null client; otherwise Places is initialized with
                // that key before the client is created.
                val apiKey = appContext.resources.getText(R.string.google_maps_key, "")
                if (apiKey!!.isEmpty()) null else {
                    Places.initialize(
                        appContext,
                        appContext.resources.getString(R.string.google_maps_key)
                    )
                    Places.createClient(appContext)
                }
            }
            2 -> {
                val apiProvider = provider.get() as RestaurantApi
                RestaurantDataSourceRemote.Impl(apiProvider)
            }
            3 -> {
                val userPropertyCollector = provider.get() as UserPropertyCollector
                val zeroDispatcher = ZeroDispatcher(
                    userPropertyCollector,
                    kotlinx.coroutines.channels.AppHelpers()
                )
                // The result is a one-element array holding the dispatcher, not the dispatcher
                // itself.
                arrayOf<OrderEventHandler>(zeroDispatcher)
            }

            4 -> {
                provider.get() as Context
                NotificationRepository.Default()
            }

            5 -> {
                // Cases 5 and 6 take the same HelpContactNavigator input but build different
                // routers.
                val contactNavigator = provider.get() as HelpContactNavigator
                LocationDetailsRouterImpl(contactNavigator)
            }

            6 -> {
                val contactNavigator = provider.get() as HelpContactNavigator
                ProfileRouterImpl(contactNavigator)
            }

            else -> {
                val appContext = provider.get() as Context
                BarcodeRenderer(appContext)
            }
        }
    }
}

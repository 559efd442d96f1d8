/*
 * Declares, as an interface, what the shared screens may ask of the app graph: three methods that
 * take a base screen and assign into it, and accessors for repositories, data sources, the REST
 * API, navigation helpers and a coroutine dispatcher. Because it extends AppComponent and
 * FeatureComponent, one object answers all three.
 */
package app.di

import android.content.Context
import android.content.res.Resources
import app.api2.RestaurantApi
import app.orders.OrderEventSender
import app.ui.injection.AppComponent
import app.ui.injection.FeatureComponent
import com.lorlalin.shared.data.basket.BasketRepository
import com.lorlalin.shared.data.brands.BrandRepository
import com.lorlalin.shared.data.brands.CurrentBrandStorage
import com.lorlalin.shared.data.dataSource.app.AppStateDataSource
import com.lorlalin.shared.data.dataSource.location.LocationDataSource
import com.lorlalin.shared.data.dataSource.location.LocationDataSource2
import com.lorlalin.shared.data.dataSource.notification.NotificationRepository
import com.lorlalin.shared.data.dataSource.restaurant.RestaurantRepository
import com.lorlalin.shared.data.dataSource.user.InitialAppDataSource
import com.lorlalin.shared.data.dataSource.user.UserDataSource
import com.lorlalin.shared.features.help.contact.HelpContactNavigator
import com.lorlalin.shared.features.landing.deep_links.DeepLinkParser
import com.lorlalin.shared.navigation.FlowIntentFactory
import com.lorlalin.shared.navigation.login.LoginFlowHandler
import com.lorlalin.shared.presentation.BaseActivity
import com.lorlalin.shared.presentation.BaseDialogFragment
import com.lorlalin.shared.presentation.BaseFragment
import inbox2.InboxRepository
import kotlinx.coroutines.CoroutineDispatcher

/**
 * The graph the shared screens reach through SharedApplication: the inject methods fill the fields
 * of the base screens, the providers hand out the app-wide objects. Each feature builds its view
 * models from these in extension functions in its own package.
 */
interface SharedAppComponent : AppComponent, FeatureComponent {
    /**
     * Each inject method returns nothing and works only by setting fields on the screen it is
     * given, so it must run before that screen reads those fields.
     */
    fun injectBaseActivity(activity: BaseActivity)
    fun injectBaseFragment(fragment: BaseFragment)
    fun injectBaseDialogFragment(fragment: BaseDialogFragment)

    /**
     * Context and resources are read as properties; every other dependency here is fetched through
     * a function.
     */
    val context: Context
    val resources: Resources
    fun io(): CoroutineDispatcher
    fun userDataSource(): UserDataSource
    fun restaurantRepository(): RestaurantRepository
    fun basketRepository(): BasketRepository
    fun brandRepository(): BrandRepository
    fun initialAppDataSource(): InitialAppDataSource
    fun restaurantApi(): RestaurantApi
    fun flowIntentFactory(): FlowIntentFactory
    fun loginFlowHandler(): LoginFlowHandler
    fun orderEventSender(): OrderEventSender
    fun deepLinkParser(): DeepLinkParser
    fun inboxRepository(): InboxRepository
    fun notificationRepository(): NotificationRepository
    fun currentBrandStorage(): CurrentBrandStorage
    fun locationDataSource(): LocationDataSource
    /**
     * A nested type of LocationDataSource2, offered apart from locationDataSource, which returns a
     * different type.
     */
    fun locationListener(): LocationDataSource2.LocationListener
    fun appStateDataSource(): AppStateDataSource
    fun helpContactNavigator(): HelpContactNavigator
}

/*
 * Assembles the app graph by hand: each private field is a provider, and an object is built only
 * when something first calls get() on its provider or on one that depends on it. Fields passed
 * through scoped build their object once and reuse it. Fields left as plain factories, and
 * factories created inside a getter, delegate again on every call. The public getters cast each
 * provider's result to its declared type, and the inject methods and onApp copy the shared objects
 * into screens and the application.
 */
package app.di2

import android.content.Context
import android.content.res.Resources
import app.di.NavigationAndApiFactory
import app.di.ServiceFactory
import app.orders.OrderEventSender
import app.api2.RestaurantApi
import app.ui.injection.LocationDataSourceFactory
import app.ui.injection.ProviderFactory
import app.ui.injection.RetrofitFactory
import com.lorlalin.analytics.impl.AnalyticsSettings
import com.lorlalin.campus.di.payments.SwitchFactory
import com.lorlalin.orderon.OrderOnApp
import com.lorlalin.orderon.di.SignatureFactory
import com.lorlalin.shared.app.settings.AppSettings
import com.lorlalin.shared.app.settings.DefaultSettings
import com.lorlalin.shared.app.settings.SettingsFactory
import com.lorlalin.shared.data.basket.BasketConverterFactory
import com.lorlalin.shared.data.basket.BasketDataSourceFactory
import com.lorlalin.shared.data.basket.BasketFactory
import com.lorlalin.shared.data.basket.BasketRepository
import com.lorlalin.shared.data.basket.BasketRepositoryProvider
import com.lorlalin.shared.data.basket.SharedServiceProvider
import com.lorlalin.shared.data.brands.BrandRepository
import com.lorlalin.shared.data.brands.BrandRepositoryFactory
import com.lorlalin.shared.data.brands.BrandServiceFactory
import com.lorlalin.shared.data.brands.CurrentBrandStorage
import com.lorlalin.shared.data.brands.CurrentBrandStorageFactory
import com.lorlalin.shared.data.brands.UseCaseProvider
import com.lorlalin.shared.data.dataSource.app.AppStateDataSource
import com.lorlalin.shared.data.dataSource.app.AppStateDataSourceFactory
import com.lorlalin.shared.data.dataSource.location.LocationDataSource
import com.lorlalin.shared.data.dataSource.location.LocationDataSource2
import com.lorlalin.shared.data.dataSource.notification.NotificationRepository
import com.lorlalin.shared.data.dataSource.restaurant.LocationCache
import com.lorlalin.shared.data.dataSource.restaurant.RestaurantDataSourceFactory
import com.lorlalin.shared.data.dataSource.restaurant.RestaurantDataSourceLocal
import com.lorlalin.shared.data.dataSource.restaurant.RestaurantRepository
import com.lorlalin.shared.data.dataSource.user.InitialAppDataSource
import com.lorlalin.shared.data.dataSource.user.InitialAppDataSourceFactory
import com.lorlalin.shared.data.dataSource.user.UserDataSource
import com.lorlalin.shared.data.dataSource.user.UserDataSourceFactory
import com.lorlalin.shared.data.dataSource.user.UserDataSourceRemoteFactory
import com.lorlalin.shared.data.dataSource.user.UserLocalFactory
import com.lorlalin.shared.domain.usecases.ClearUserRelatedDataUseCase
import com.lorlalin.shared.domain.usecases.SubscribeNotificationUseCase
import com.lorlalin.shared.features.help.contact.HelpContactNavigator
import com.lorlalin.shared.features.landing.deep_links.DeepLinkParser
import com.lorlalin.shared.navigation.DefaultNavigationRouter
import com.lorlalin.shared.navigation.FlowIntentFactory
import com.lorlalin.shared.navigation.login.LoginFlowHandler
import com.lorlalin.shared.navigation.login.LoginIntentRegistry
import com.lorlalin.shared.presentation.BaseActivity
import com.lorlalin.shared.presentation.BaseDialogFragment
import com.lorlalin.shared.presentation.BaseFragment
import com.lorlalin.shared.util.LocalizedMeasureFormatter
import dagger.internal.DoubleCheck
import dagger.internal.InstanceFactory
import inbox2.InboxRepository
import injection.DispatcherFactory
import javax.inject.Provider
import kotlinx.coroutines.CoroutineDispatcher
import module.AppModule

/**
 * The app's component, in the form a DI generator gives it: each binding is a provider made of the
 * factory classes, the ones that hold state wrapped in DoubleCheck so that one instance serves the
 * whole process. The inject methods fill the fields of what the platform creates; the getters
 * build a new view model on each call.
 */
@Suppress("UNCHECKED_CAST")
class AppComponentImpl(private val appModule: AppModule, override val context: Context) : AppListener {

    /**
     * Only an unchecked cast: generics are erased, so nothing is checked here, and a provider of
     * the wrong type fails later with ClassCastException where its result is used.
     */
    private fun <T> typed(provider: Provider<*>): Provider<T> = provider as Provider<T>

    /**
     * Wraps the provider in Dagger's DoubleCheck, which calls the delegate on the first get() and
     * returns that same object on every later get(), from any thread.
     */
    private fun <T : Any> scoped(provider: Provider<out T?>): Provider<T> = DoubleCheck.provider(provider as Provider<T>)

    /**
     * Properties initialize in declaration order, and each factory captures the provider fields it
     * is given when it is built. A provider must therefore be declared above every field that
     * passes it on; declared below, it would still be null when captured.
     */
    private val contextProvider: Provider<Context> = InstanceFactory.create(context)
    private val ioDispatcherProvider: Provider<CoroutineDispatcher> = DispatcherFactory.InstanceHolder.INSTANCE
    /**
     * The trailing integer selects what the factory builds. The casts below show ServiceFactory
     * with 1 yielding DefaultSettings, 2 Resources, 4 an InboxDataSource, 5 a DeepLinkParser and 7
     * a LocalizedMeasureFormatter. This one is unscoped, so each resources read goes to the
     * factory again.
     */
    private val resourcesProvider = ServiceFactory(contextProvider, 2)
    private val gsonProvider = scoped(Provider { appModule.provideGson() })
    private val defaultSettingsProvider = scoped(ServiceFactory(contextProvider, 1))
    /**
     * Built on first use from gson and the default settings, both scoped, so every later get()
     * returns the same AppSettings.
     */
    private val appSettingsProvider: Provider<AppSettings> = scoped(Provider {
        appModule.provideAppSettings(context, gsonProvider.get(), defaultSettingsProvider.get() as DefaultSettings)
    })
    private val flowIntentFactoryProvider = scoped(NavigationAndApiFactory(contextProvider, 0))
    /**
     * Calls flowIntentFactory(), which reads the scoped provider, so the registry holds the same
     * FlowIntentFactory that activities receive.
     */
    private val loginIntentRegistryProvider = scoped(Provider<LoginIntentRegistry> {
        LoginIntentRegistry.IntentProviderRegistry(flowIntentFactory())
    })

    // The REST client: its interceptor signs each request and records its trace.
    private val responseCallbackProvider = scoped(ServiceFactory(appSettingsProvider, 0))
    private val interceptorProvider = scoped(SwitchFactory(contextProvider, appSettingsProvider,
        responseCallbackProvider, SignatureFactory.InstanceHolder.INSTANCE, 1))
    private val okHttpClientProvider = scoped(SharedServiceProvider(contextProvider, appSettingsProvider, 2))
    private val retrofitProvider = scoped(RetrofitFactory(typed(okHttpClientProvider), appSettingsProvider,
        typed(interceptorProvider)))
    /**
     * One RestaurantApi per component: the user, initial-app, brand, restaurant and basket
     * bindings all receive this same provider.
     */
    private val restaurantApiProvider = scoped(NavigationAndApiFactory(retrofitProvider, 3))

    private val userDataSourceProvider = scoped(UserDataSourceFactory(UserLocalFactory.InstanceHolder.INSTANCE,
        UserDataSourceRemoteFactory(typed(restaurantApiProvider)),
        com.lorlalin.campus.features.profile.ServiceFactory(contextProvider, 1),
        ProviderFactory(typed(contextProvider), 7), appSettingsProvider))

    /**
     * The providers built inline here are scoped on their own and reachable from no other field,
     * so only this data source shares them. ServiceFactory with 3 is left unscoped.
     */
    private val locationDataSourceProvider = scoped(LocationDataSourceFactory(contextProvider, appSettingsProvider,
        typed(scoped(com.lorlalin.campus.features.profile.ServiceFactory(appSettingsProvider, 2))),
        typed(ServiceFactory(contextProvider, 3)), typed(scoped(ProviderFactory(typed(contextProvider), 1)))))
    /**
     * Scoped, so the listener given to initialAppDataSource is the one locationListener() returns.
     */
    private val locationListenerProvider = scoped(ProviderFactory(typed(contextProvider), 0))
    /**
     * Scoped, so initialAppDataSource and restaurantRepository are handed the same LocationCache.
     */
    private val locationCacheProvider = scoped(Provider<LocationCache> { LocationCache.LocationCacheImpl() })
    private val currentBrandStorageProvider = scoped(CurrentBrandStorageFactory(contextProvider))
    private val initialAppDataSourceProvider = scoped(InitialAppDataSourceFactory(
        SharedServiceProvider(restaurantApiProvider, ioDispatcherProvider, 1), userDataSourceProvider,
        currentBrandStorageProvider, locationListenerProvider, locationCacheProvider, appSettingsProvider))
    private val brandRepositoryProvider = scoped(BrandRepositoryFactory(typed(userDataSourceProvider),
        typed(BrandServiceFactory(restaurantApiProvider)), typed(initialAppDataSourceProvider), typed(currentBrandStorageProvider)))

    /**
     * The Realm local source is scoped inline, so this repository keeps a single local source.
     */
    private val restaurantRepositoryProvider = scoped(BasketRepositoryProvider(
        scoped(Provider<RestaurantDataSourceLocal> { RestaurantDataSourceLocal.RealmImpl() }),
        ProviderFactory(typed(restaurantApiProvider), 2), locationCacheProvider,
        RestaurantDataSourceFactory.InstanceHolder.INSTANCE, userDataSourceProvider, appSettingsProvider, 1))
    /**
     * Unscoped and passed twice into the basket binding, so each get() goes through the factory.
     * The restaurant repository beneath it is scoped and therefore shared.
     */
    private val menuDataSourceProvider = NavigationAndApiFactory(restaurantRepositoryProvider, 4)
    private val basketRepositoryProvider = scoped(BasketRepositoryProvider(
        NavigationAndApiFactory(contextProvider, 1),
        BasketConverterFactory(menuDataSourceProvider, appSettingsProvider, 0),
        SharedServiceProvider(menuDataSourceProvider, appSettingsProvider, 0),
        BasketFactory.InstanceHolder.INSTANCE,
        BasketDataSourceFactory(typed(restaurantApiProvider), typed(userDataSourceProvider), appSettingsProvider),
        appSettingsProvider, 0))

    private val notificationRepositoryProvider = scoped(ProviderFactory(typed(contextProvider), 4))
    /**
     * The inbox data source factory is built inside the lambda, which scoped runs at most once, so
     * the inbox repository gets one data source.
     */
    private val inboxRepositoryProvider = scoped(Provider<InboxRepository> {
        InboxRepository.InboxRepositoryImpl(context, ServiceFactory(appSettingsProvider, 4).get() as inbox.InboxDataSource)
    })
    private val appStateDataSourceProvider = scoped(AppStateDataSourceFactory.InstanceHolder.INSTANCE)
    /**
     * The feature flags are read from the module now, while the component is constructed, not on
     * first use. The navigator itself is unscoped, so each helpContactNavigator() call asks the
     * factory again.
     */
    private val helpContactNavigatorProvider = SharedServiceProvider(appSettingsProvider,
        InstanceFactory.create(appModule.provideFeatureFlags()), 3)

    // Analytics: the user properties feed the dispatchers behind the router.
    private val userPropertyCollectorProvider = scoped(SwitchFactory(contextProvider, appSettingsProvider,
        BasketConverterFactory(userDataSourceProvider, ioDispatcherProvider, 1),
        UseCaseProvider(brandRepositoryProvider, ioDispatcherProvider, 0), 2))
    /**
     * The AnalyticsSettings object is created during construction and handed to the sender's
     * factory.
     */
    private val orderEventSenderProvider = scoped(SettingsFactory(InstanceFactory.create(AnalyticsSettings()),
        ProviderFactory(typed(userPropertyCollectorProvider), 3), 1))

    /**
     * Gets its dependencies through userDataSource() and the registry provider, so it shares the
     * user data source and the registry that onApp gives the app.
     */
    private val loginFlowHandlerProvider = scoped(Provider<LoginFlowHandler> {
        LoginFlowHandler.Impl(userDataSource(), loginIntentRegistryProvider.get())
    })

    override fun userDataSource() = userDataSourceProvider.get() as UserDataSource

    override fun io() = ioDispatcherProvider.get()

    override fun flowIntentFactory() = flowIntentFactoryProvider.get() as FlowIntentFactory

    /**
     * A new ServiceFactory is made on every call, and nothing memoizes it.
     */
    override fun deepLinkParser() = ServiceFactory(appSettingsProvider, 5).get() as DeepLinkParser

    override fun basketRepository() = basketRepositoryProvider.get() as BasketRepository

    override fun brandRepository() = brandRepositoryProvider.get() as BrandRepository

    override fun restaurantRepository() = restaurantRepositoryProvider.get() as RestaurantRepository

    override fun initialAppDataSource() = initialAppDataSourceProvider.get() as InitialAppDataSource

    override fun restaurantApi() = restaurantApiProvider.get() as RestaurantApi

    /**
     * No cast is needed, because the provider is already typed as LoginFlowHandler.
     */
    override fun loginFlowHandler() = loginFlowHandlerProvider.get()

    override fun orderEventSender() = orderEventSenderProvider.get() as OrderEventSender

    override fun inboxRepository() = inboxRepositoryProvider.get()

    override fun notificationRepository() = notificationRepositoryProvider.get() as NotificationRepository

    override fun currentBrandStorage() = currentBrandStorageProvider.get() as CurrentBrandStorage

    override fun locationDataSource() = locationDataSourceProvider.get() as LocationDataSource

    override fun locationListener() = locationListenerProvider.get() as LocationDataSource2.LocationListener

    override fun appStateDataSource() = appStateDataSourceProvider.get() as AppStateDataSource

    override fun helpContactNavigator() = helpContactNavigatorProvider.get() as HelpContactNavigator

    override val resources: Resources
        get() = resourcesProvider.get() as Resources

    override val settings: AppSettings
        get() = appSettingsProvider.get()

    override val utils: LocalizedMeasureFormatter
        get() = ServiceFactory(contextProvider, 7).get() as LocalizedMeasureFormatter

    /**
     * Hands the app the same scoped registry that the login flow handler holds.
     */
    override fun onApp(app: OrderOnApp) {
        app.loginIntentRegistry = loginIntentRegistryProvider.get()
    }

    /**
     * flowIntentFactory() and loginFlowHandler() return the scoped instances, so the router and
     * the activity's fields share them. The router and both use cases are constructed anew for
     * each activity injected.
     */
    override fun injectBaseActivity(activity: BaseActivity) {
        activity.intentFactory = flowIntentFactory()
        activity.appRouter = DefaultNavigationRouter(flowIntentFactory(), loginFlowHandler())
        activity.clearUserRelatedDataUseCase = ClearUserRelatedDataUseCase.ClearUserRelatedDataUseCaseSharedImpl(userDataSource(), io())
        activity.loginFlowHandler = loginFlowHandler()
        activity.appSettings = settings
        activity.subscribeNotificationUseCase = SubscribeNotificationUseCase(notificationRepository(), io())
    }

    override fun injectBaseFragment(fragment: BaseFragment) {
        fragment.loginFlowHandler = loginFlowHandler()
    }

    override fun injectBaseDialogFragment(fragment: BaseDialogFragment) {
        fragment.loginFlowHandler = loginFlowHandler()
    }
}

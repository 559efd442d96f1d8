package app.di2

import com.lorlalin.shared.features.grab_and_go.qr_code.GrabAndGoQrCodeFragment
import com.lorlalin.shared.features.check_in.CheckInActivity
import com.lorlalin.shared.domain.usecases.check_in.CheckInOrderUseCase
import com.lorlalin.shared.features.check_in.CheckInViewModel
import com.lorlalin.shared.features.cutlery.AddCutleryItemsToOrderUseCase
import com.lorlalin.shared.features.cutlery.CutleryListViewModel
import com.lorlalin.shared.features.grab_and_go.GetGrabAndGoQrCodeUseCase
import com.lorlalin.shared.features.grab_and_go.GrabAndGoViewModel
import com.lorlalin.shared.features.grab_and_go.report_issue.GetDisputesUseCase
import com.lorlalin.shared.features.grab_and_go.report_issue.ReportIssueViewModel
import com.lorlalin.shared.features.grab_and_go.select_payment.GetAvailablePaymentsForBrandUseCase
import com.lorlalin.shared.features.order.details_v2.usecase.ChangeModifierQuantityUseCase
import com.lorlalin.shared.features.payments.PaymentMethodIconMapper
import com.lorlalin.shared.features.scan_and_pay.card_settings.CardInfoMapper
import com.lorlalin.shared.util.BarcodeRenderer
import com.lorlalin.shared.util.PermissionManager
import com.lorlalin.shared.domain.usecases.GetAllergensUseCase
import com.lorlalin.shared.features.nutrition.GetNutritionUseCase
import com.lorlalin.shared.features.nutrition.NutritionFactsDialogFragment
import com.lorlalin.shared.features.nutrition.NutritionFactsViewModel
import android.content.Context
import android.content.res.Resources
import app.di.NavigationAndApiFactory
import app.di.ServiceFactory
import app.di.SharedAppComponent
import app.orders.OrderEventSender
import app.api2.RestaurantApi
import app.ui.injection.LocationDataSourceFactory
import app.ui.injection.ProviderFactory
import app.ui.injection.RetrofitFactory
import com.google.gson.Gson
import com.lorlalin.analytics.impl.AnalyticsSettings
import com.lorlalin.campus.di.payments.SwitchFactory
import com.lorlalin.campus.features.landing.MainActivity
import com.lorlalin.campus.features.landing.home.CustomHomeFragment
import com.lorlalin.shared.features.profile.password.ChangePasswordNavigator
import com.lorlalin.campus.features.profile.CustomChangePasswordFragment
import com.lorlalin.campus.features.profile.CustomProfileFragment
import com.lorlalin.campus.service.FirebaseMessagingService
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
import com.lorlalin.shared.data.brands.ObserveSelectedBrandUseCase
import com.lorlalin.shared.data.brands.RefreshSelectedBrandUseCase
import com.lorlalin.shared.data.brands.SelectBrandUseCase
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
import com.lorlalin.shared.domain.usecases.CreateGuestUseCase
import com.lorlalin.shared.domain.usecases.GetCachedCustomerUseCase
import com.lorlalin.shared.domain.usecases.GetClientAppPaymentCardProgramsUseCase
import com.lorlalin.shared.domain.usecases.GetObservableCustomerUseCase
import com.lorlalin.shared.domain.usecases.GetOffersUseCase
import com.lorlalin.shared.domain.usecases.LogOutUseCase
import com.lorlalin.shared.domain.usecases.SubscribeAppStateUseCase
import com.lorlalin.shared.domain.usecases.SubscribeNotificationUseCase
import com.lorlalin.shared.domain.usecases.access_code.GetObservableAccessCodesUseCase
import com.lorlalin.shared.domain.usecases.basket.ClearBasketUseCase
import com.lorlalin.shared.domain.usecases.basket.GetCurrentBasketUseCase
import com.lorlalin.shared.domain.usecases.basket.SubscribeBasketUseCase
import com.lorlalin.shared.domain.usecases.cards.GetCustomerCardsUseCase
import com.lorlalin.shared.domain.usecases.cards.GetObservableLoyaltyPointsUseCase
import com.lorlalin.shared.domain.usecases.check_in.GetActiveCheckInOrderDataUseCase
import com.lorlalin.shared.domain.usecases.check_in.RemoveActiveCheckInOrderDataUseCase
import com.lorlalin.shared.domain.usecases.curbside.GetActiveCurbsideOrderDataUseCase
import com.lorlalin.shared.domain.usecases.curbside.RemoveActiveCurbsideOrderDataUseCase
import com.lorlalin.shared.domain.usecases.inbox.SubscribeInboxListUseCase
import com.lorlalin.shared.domain.usecases.notification.ChangeTokenUseCase
import com.lorlalin.shared.domain.usecases.notification.RegisterTokenUseCase
import com.lorlalin.shared.features.giftcard.usecase.CheckSendGiftCardProgramUseCase
import com.lorlalin.shared.features.help.contact.HelpContactNavigator
import com.lorlalin.shared.features.landing.MainViewModel
import com.lorlalin.shared.features.landing.deep_links.DeepLinkParser
import com.lorlalin.shared.features.landing.home.HomeViewModel
import com.lorlalin.shared.features.landing.home.campus.HomeCampusViewModel
import com.lorlalin.shared.features.location.LocationDetailsUseCase
import com.lorlalin.shared.features.migration.old.CustomerStateCache
import com.lorlalin.shared.features.migration.old.MigrateCustomerFromOldAppUseCase
import com.lorlalin.shared.features.profile.ProfileRouter
import com.lorlalin.shared.features.rewards.rewards_and_offers.RewardsAndOffersNavigatorImpl
import com.lorlalin.shared.features.splash.SplashActivity
import com.lorlalin.shared.features.splash.SplashViewModel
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
import com.lorlalin.shared.features.permissions.BottomSheetPermissionDialog
import com.lorlalin.shared.service.BaseMessagingService
import com.lorlalin.shared.service.UpdateCustomerService
import com.lorlalin.shared.data.brands.GetSelectedBrandUseCase
import com.lorlalin.shared.domain.usecases.location.GetLocationByIdUseCase
import com.lorlalin.shared.domain.usecases.rewards.GetBrandOffersUseCase
import com.lorlalin.shared.domain.usecases.inbox.GetInboxDetailUseCase
import com.lorlalin.shared.domain.usecases.inbox.GetInboxListUseCase
import com.lorlalin.shared.data.dataSource.faq.FAQRepository
import com.lorlalin.shared.features.faq.FAQUseCase
import com.lorlalin.shared.features.faq.FAQViewModel
import com.lorlalin.shared.features.mobile_pay.GetCustomerCodeUseCase
import com.lorlalin.shared.features.mobile_pay.MobilePayViewModel
import com.lorlalin.shared.features.inbox.InboxListFragment
import com.lorlalin.shared.features.inbox.InboxListViewModel
import com.lorlalin.shared.features.inbox.InboxRouter
import com.lorlalin.shared.features.landing.deep_links.DeepLinkViewModel
import com.lorlalin.shared.features.landing.home.terms_and_cond.AcceptTermsAndConditionsViewImpl
import com.lorlalin.shared.features.landing.home.terms_and_cond.AcceptTermsAndConditionsViewModel
import com.lorlalin.shared.features.order.details.GetItemDetailsUseCase
import com.lorlalin.shared.features.profile.usecase.CustomerUpdateUseCase

/**
 * The app's component, in the form a DI generator gives it: each binding is a provider made of the
 * factory classes, the ones that hold state wrapped in DoubleCheck so that one instance serves the
 * whole process. The inject methods fill the fields of what the platform creates; the getters
 * build a new view model on each call.
 */
@Suppress("UNCHECKED_CAST")
class AppComponentImpl(private val appModule: AppModule, private val context: Context) : AppListener, SharedAppComponent {

    private fun <T> typed(provider: Provider<*>): Provider<T> = provider as Provider<T>

    private fun <T : Any> scoped(provider: Provider<out T?>): Provider<T> = DoubleCheck.provider(provider as Provider<T>)

    private val contextProvider: Provider<Context> = InstanceFactory.create(context)
    private val ioDispatcherProvider: Provider<CoroutineDispatcher> = DispatcherFactory.InstanceHolder.INSTANCE
    private val resourcesProvider = ServiceFactory(contextProvider, 2)
    private val gsonProvider = scoped(Provider { appModule.provideGson() })
    private val defaultSettingsProvider = scoped(ServiceFactory(contextProvider, 1))
    private val appSettingsProvider: Provider<AppSettings> = scoped(Provider {
        appModule.provideAppSettings(context, gsonProvider.get(), defaultSettingsProvider.get() as DefaultSettings)
    })
    private val flowIntentFactoryProvider = scoped(NavigationAndApiFactory(contextProvider, 0))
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
    private val restaurantApiProvider = scoped(NavigationAndApiFactory(retrofitProvider, 3))

    private val userDataSourceProvider = scoped(UserDataSourceFactory(UserLocalFactory.InstanceHolder.INSTANCE,
        UserDataSourceRemoteFactory(typed(restaurantApiProvider)),
        com.lorlalin.campus.features.profile.ServiceFactory(contextProvider, 1),
        ProviderFactory(typed(contextProvider), 7), appSettingsProvider))

    private val locationDataSourceProvider = scoped(LocationDataSourceFactory(contextProvider, appSettingsProvider,
        typed(scoped(com.lorlalin.campus.features.profile.ServiceFactory(appSettingsProvider, 2))),
        typed(ServiceFactory(contextProvider, 3)), typed(scoped(ProviderFactory(typed(contextProvider), 1)))))
    private val locationListenerProvider = scoped(ProviderFactory(typed(contextProvider), 0))
    private val locationCacheProvider = scoped(Provider<LocationCache> { LocationCache.LocationCacheImpl() })
    private val currentBrandStorageProvider = scoped(CurrentBrandStorageFactory(contextProvider))
    private val initialAppDataSourceProvider = scoped(InitialAppDataSourceFactory(
        SharedServiceProvider(restaurantApiProvider, ioDispatcherProvider, 1), userDataSourceProvider,
        currentBrandStorageProvider, locationListenerProvider, locationCacheProvider, appSettingsProvider))
    private val brandRepositoryProvider = scoped(BrandRepositoryFactory(typed(userDataSourceProvider),
        typed(BrandServiceFactory(restaurantApiProvider)), typed(initialAppDataSourceProvider), typed(currentBrandStorageProvider)))

    private val restaurantRepositoryProvider = scoped(BasketRepositoryProvider(
        scoped(Provider<RestaurantDataSourceLocal> { RestaurantDataSourceLocal.RealmImpl() }),
        ProviderFactory(typed(restaurantApiProvider), 2), locationCacheProvider,
        RestaurantDataSourceFactory.InstanceHolder.INSTANCE, userDataSourceProvider, appSettingsProvider, 1))
    private val menuDataSourceProvider = NavigationAndApiFactory(restaurantRepositoryProvider, 4)
    private val basketRepositoryProvider = scoped(BasketRepositoryProvider(
        NavigationAndApiFactory(contextProvider, 1),
        BasketConverterFactory(menuDataSourceProvider, appSettingsProvider, 0),
        SharedServiceProvider(menuDataSourceProvider, appSettingsProvider, 0),
        BasketFactory.InstanceHolder.INSTANCE,
        BasketDataSourceFactory(typed(restaurantApiProvider), typed(userDataSourceProvider), appSettingsProvider),
        appSettingsProvider, 0))

    private val notificationRepositoryProvider = scoped(ProviderFactory(typed(contextProvider), 4))
    private val inboxRepositoryProvider = scoped(Provider<InboxRepository> {
        InboxRepository.InboxRepositoryImpl(context, ServiceFactory(appSettingsProvider, 4).get() as inbox.InboxDataSource)
    })
    private val appStateDataSourceProvider = scoped(AppStateDataSourceFactory.InstanceHolder.INSTANCE)
    private val helpContactNavigatorProvider = SharedServiceProvider(appSettingsProvider,
        InstanceFactory.create(appModule.provideFeatureFlags()), 3)

    // Analytics: the user properties feed the dispatchers behind the router.
    private val userPropertyCollectorProvider = scoped(SwitchFactory(contextProvider, appSettingsProvider,
        BasketConverterFactory(userDataSourceProvider, ioDispatcherProvider, 1),
        UseCaseProvider(brandRepositoryProvider, ioDispatcherProvider, 0), 2))
    private val orderEventSenderProvider = scoped(SettingsFactory(InstanceFactory.create(AnalyticsSettings()),
        ProviderFactory(typed(userPropertyCollectorProvider), 3), 1))

    private val loginFlowHandlerProvider = scoped(Provider<LoginFlowHandler> {
        LoginFlowHandler.Impl(userDataSource(), loginIntentRegistryProvider.get())
    })

    private fun userDataSource() = userDataSourceProvider.get() as UserDataSource

    private fun io() = ioDispatcherProvider.get()

    private fun flowIntentFactory() = flowIntentFactoryProvider.get() as FlowIntentFactory

    private fun deepLinkParser() = ServiceFactory(appSettingsProvider, 5).get() as DeepLinkParser

    private fun basketRepository() = basketRepositoryProvider.get() as BasketRepository

    private fun brandRepository() = brandRepositoryProvider.get() as BrandRepository

    private fun restaurantRepository() = restaurantRepositoryProvider.get() as RestaurantRepository

    private fun initialAppDataSource() = initialAppDataSourceProvider.get() as InitialAppDataSource

    private fun observableCustomerUseCase() = GetObservableCustomerUseCase(userDataSource(), io())

    private fun subscribeBasketUseCase() = SubscribeBasketUseCase(basketRepository(), io())

    private fun customerCardsUseCase() = GetCustomerCardsUseCase(userDataSource(), settings, io())

    private fun subscribeInboxListUseCase() = SubscribeInboxListUseCase(inboxRepositoryProvider.get(), io())

    private fun observeSelectedBrandUseCase() =
        UseCaseProvider(brandRepositoryProvider, ioDispatcherProvider, 0).get() as ObserveSelectedBrandUseCase

    private fun getOffersUseCase() =
        GetOffersUseCase(userDataSource(), initialAppDataSource(), settings, resourcesProvider.get() as Resources, io())

    private fun subscribeNotificationUseCase() =
        SubscribeNotificationUseCase(notificationRepositoryProvider.get() as NotificationRepository, io())

    override val settings: AppSettings
        get() = appSettingsProvider.get()

    override val utils: LocalizedMeasureFormatter
        get() = ServiceFactory(contextProvider, 7).get() as LocalizedMeasureFormatter

    override fun onApp(app: OrderOnApp) {
        app.loginIntentRegistry = loginIntentRegistryProvider.get()
    }

    override fun inject(activity: BaseActivity) {
        activity.intentFactory = flowIntentFactory()
        activity.appRouter = DefaultNavigationRouter(flowIntentFactory(), loginFlowHandlerProvider.get())
        activity.clearUserRelatedDataUseCase = ClearUserRelatedDataUseCase.ClearUserRelatedDataUseCaseSharedImpl(userDataSource(), io())
        activity.loginFlowHandler = loginFlowHandlerProvider.get()
        activity.appSettings = settings
        activity.subscribeNotificationUseCase = subscribeNotificationUseCase()
    }

    override fun inject(activity: SplashActivity) {
        activity.deepLinkParser = deepLinkParser()
    }

    override fun injectBaseFragment(fragment: BaseFragment) {
        fragment.loginFlowHandler = loginFlowHandlerProvider.get()
    }

    override fun injectBaseDialogFragment(fragment: BaseDialogFragment) {
        fragment.loginFlowHandler = loginFlowHandlerProvider.get()
    }

    override fun splashViewModel() = SplashViewModel(
        GetCachedCustomerUseCase(userDataSource(), io()),
        CreateGuestUseCase(userDataSource(), io()),
        MigrateCustomerFromOldAppUseCase(userDataSource(), CustomerStateCache(context, settings), io()),
        getOffersUseCase(),
        settings,
        orderEventSenderProvider.get() as OrderEventSender
    )

    override fun getMainViewModel() = MainViewModel(
        LogOutUseCase(userDataSource(), basketRepository(), restaurantRepository(), brandRepository(), settings,
            initialAppDataSource(), io()),
        observableCustomerUseCase(), subscribeBasketUseCase(), subscribeInboxListUseCase(), settings
    )

    override fun injectMainActivity(mainActivity: MainActivity) {
        mainActivity.rewardAndOffersRoute = RewardsAndOffersNavigatorImpl()
    }

    override fun getHomeViewModel() = HomeViewModel(
        observableCustomerUseCase(),
        RegisterTokenUseCase(userDataSource(), io()),
        GetObservableLoyaltyPointsUseCase(userDataSource(), basketRepository(), initialAppDataSource(), settings, io()),
        getOffersUseCase(),
        settings,
        subscribeBasketUseCase(),
        GetActiveCurbsideOrderDataUseCase(settings, io()),
        RemoveActiveCurbsideOrderDataUseCase(settings, io()),
        GetActiveCheckInOrderDataUseCase(settings, io()),
        RemoveActiveCheckInOrderDataUseCase(settings, io()),
        subscribeInboxListUseCase(),
        ClearBasketUseCase(basketRepository(), io()),
        GetCurrentBasketUseCase(basketRepository(), io()),
        customerCardsUseCase(),
        subscribeNotificationUseCase(),
        SubscribeAppStateUseCase(appStateDataSourceProvider.get() as AppStateDataSource, io()),
        observeSelectedBrandUseCase(),
        CheckSendGiftCardProgramUseCase(initialAppDataSource(), io()),
        resourcesProvider.get() as Resources
    )

    override fun getHomeCampusViewModel() = HomeCampusViewModel(
        observableCustomerUseCase(),
        subscribeBasketUseCase(),
        observeSelectedBrandUseCase(),
        SelectBrandUseCase(brandRepository(), basketRepository(), io()),
        RefreshSelectedBrandUseCase(locationListenerProvider.get() as LocationDataSource2.LocationListener, brandRepository(), io(), io()),
        locationDataSourceProvider.get() as LocationDataSource,
        customerCardsUseCase(),
        GetClientAppPaymentCardProgramsUseCase(initialAppDataSource(), io()),
        GetObservableAccessCodesUseCase(userDataSource(), io()),
        customerCardsUseCase(),
        LocationDetailsUseCase(restaurantRepository(), io()),
        settings
    )

    override fun injectHomeFragment(customHomeFragment: CustomHomeFragment) {
        customHomeFragment.currentBrandStorage = currentBrandStorageProvider.get() as CurrentBrandStorage
        customHomeFragment.configHelpRouter = helpContactNavigatorProvider.get() as HelpContactNavigator
        customHomeFragment.permissionManager = PermissionManager.Impl()
        customHomeFragment.priceFormatter = utils
        customHomeFragment.appSettings = settings
    }

    override fun injectProfileFragment(customProfileFragment: CustomProfileFragment) {
        customProfileFragment.profileRouter = ProviderFactory(typed(helpContactNavigatorProvider), 6).get() as ProfileRouter
    }

    override fun injectChangePasswordFragment(customChangePasswordFragment: CustomChangePasswordFragment) {
        customChangePasswordFragment.changePasswordRouter =
            com.lorlalin.campus.features.profile.ServiceFactory(resourcesProvider, 0).get() as ChangePasswordNavigator
    }

    override fun injectMessagingService(firebaseMessagingService: FirebaseMessagingService) {
        firebaseMessagingService.notificationRepository = notificationRepositoryProvider.get() as NotificationRepository
        firebaseMessagingService.changeTokenUseCase = ChangeTokenUseCase(userDataSource(), io())
        firebaseMessagingService.intentFactory = flowIntentFactory()
        firebaseMessagingService.deepLinkParser = deepLinkParser()
    }


    override fun deepLinkViewModel() = DeepLinkViewModel(
        GetSelectedBrandUseCase(brandRepository(), io()),
        SelectBrandUseCase(brandRepository(), basketRepository(), io()),
        GetLocationByIdUseCase(restaurantRepository(), io()),
        GetBrandOffersUseCase(initialAppDataSource(), io()),
        GetItemDetailsUseCase.Impl(
            restaurantRepository(),
            GetObservableLoyaltyPointsUseCase(userDataSource(), basketRepository(), initialAppDataSource(), settings, io()),
            settings,
            io()
        )
    )

    override fun inboxListViewModel() = InboxListViewModel(
        GetInboxListUseCase(inboxRepositoryProvider.get(), io()),
        subscribeInboxListUseCase(),
        GetInboxDetailUseCase(inboxRepositoryProvider.get(), io()),
        observableCustomerUseCase()
    )

    override fun inject(fragment: InboxListFragment) {
        fragment.inboxRouter = InboxRouter()
    }

    override fun faqViewModel() = FAQViewModel(
        FAQUseCase(FAQRepository.Impl(settings, restaurantApiProvider.get() as RestaurantApi), io()),
        orderEventSenderProvider.get() as OrderEventSender
    )

    override fun createMobilePayViewModel() =
        MobilePayViewModel(GetCustomerCodeUseCase(userDataSource(), BarcodeRenderer(context), io()))

    override fun acceptTermsAndConditionsViewModel() =
        AcceptTermsAndConditionsViewModel(observableCustomerUseCase(), CustomerUpdateUseCase(userDataSource(), io()))

    override fun inject(view: AcceptTermsAndConditionsViewImpl) {
        view.appSettings = settings
    }


    override fun checkInViewModel() = CheckInViewModel(
        CheckInOrderUseCase(restaurantRepository(), userDataSource(), io()),
        GetLocationByIdUseCase(restaurantRepository(), io()),
        settings
    )

    override fun inject(activity: CheckInActivity) {
        activity.permissionManager = PermissionManager.Impl()
    }

    override fun grabAndGoViewModel() = GrabAndGoViewModel(
        GetCachedCustomerUseCase(userDataSource(), io()),
        GetAvailablePaymentsForBrandUseCase(brandRepository(), userDataSource(), io()),
        GetGrabAndGoQrCodeUseCase(userDataSource(), io()),
        subscribeNotificationUseCase(),
        CardInfoMapper.DefaultCardInfoMapper(context, settings, PaymentMethodIconMapper.DefaultPaymentMethodIconMapper(),
            BarcodeRenderer(context), utils),
        utils,
        BarcodeRenderer(context),
        settings
    )

    override val reportIssueViewModel: ReportIssueViewModel
        get() = ReportIssueViewModel(GetCachedCustomerUseCase(userDataSource(), io()), GetDisputesUseCase(userDataSource(), io()), settings)

    override fun provideCutleryListViewModel() = CutleryListViewModel(
        AddCutleryItemsToOrderUseCase(basketRepository(), restaurantRepository(), io()),
        ChangeModifierQuantityUseCase.Impl(io()),
        settings,
        resourcesProvider.get() as Resources
    )
    // BaseDialogFragment injects what the nutrition dialog needs.
    override fun inject(fragment: NutritionFactsDialogFragment) {}

    override fun nutritionFactsViewModel() =
        NutritionFactsViewModel(GetNutritionUseCase(restaurantRepository(), io()), GetAllergensUseCase(initialAppDataSource(), io()))

    override fun inject(dialog: BottomSheetPermissionDialog) {
        dialog.permissionManager = PermissionManager.Impl()
    }

    override fun inject(service: BaseMessagingService) {
        service.deepLinkParser = deepLinkParser()
    }

    override fun inject(service: UpdateCustomerService) {
        service.userRepository = userDataSource()
    }

    // The QR code screen has nothing injected.
    override fun inject(fragment: GrabAndGoQrCodeFragment) {}
}

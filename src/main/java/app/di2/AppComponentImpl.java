package app.di2;

import android.content.Context;
import android.content.res.Resources;

import app.di.NavigationAndApiFactory;
import app.di.ServiceFactory;
import app.di.SharedAppComponent;
import app.ui.injection.LocationDataSourceFactory;
import app.ui.injection.ProviderFactory;
import app.ui.injection.RetrofitFactory;
import com.lorlalin.analytics.impl.AnalyticsSettings;
import com.lorlalin.campus.di.payments.SwitchFactory;
import com.lorlalin.campus.features.landing.MainActivity;
import com.lorlalin.campus.features.landing.home.CustomHomeFragment;
import com.lorlalin.campus.features.profile.CustomChangePasswordFragment;
import com.lorlalin.campus.features.profile.CustomProfileFragment;
import com.lorlalin.campus.service.FirebaseMessagingService;
import com.lorlalin.orderon.OrderOnApp;
import com.lorlalin.orderon.di.SignatureFactory;
import com.lorlalin.shared.app.settings.AppSettings;
import com.lorlalin.shared.app.settings.DefaultSettings;
import com.lorlalin.shared.app.settings.SettingsFactory;
import com.lorlalin.shared.data.basket.BasketConverterFactory;
import com.lorlalin.shared.data.basket.BasketDataSourceFactory;
import com.lorlalin.shared.data.basket.BasketFactory;
import com.lorlalin.shared.data.basket.BasketRepositoryProvider;
import com.lorlalin.shared.data.basket.SharedServiceProvider;
import com.lorlalin.shared.data.brands.BrandRepositoryFactory;
import com.lorlalin.shared.data.brands.BrandServiceFactory;
import com.lorlalin.shared.data.brands.CurrentBrandStorageFactory;
import com.lorlalin.shared.data.brands.RefreshSelectedBrandUseCase;
import com.lorlalin.shared.data.brands.SelectBrandUseCase;
import com.lorlalin.shared.data.brands.UseCaseProvider;
import com.lorlalin.shared.data.dataSource.app.AppStateDataSourceFactory;
import com.lorlalin.shared.data.dataSource.restaurant.LocationCache;
import com.lorlalin.shared.data.dataSource.restaurant.RestaurantDataSourceFactory;
import com.lorlalin.shared.data.dataSource.restaurant.RestaurantDataSourceLocal;
import com.lorlalin.shared.data.dataSource.user.InitialAppDataSourceFactory;
import com.lorlalin.shared.data.dataSource.user.UserDataSourceFactory;
import com.lorlalin.shared.data.dataSource.user.UserDataSourceRemoteFactory;
import com.lorlalin.shared.data.dataSource.user.UserLocalFactory;
import com.lorlalin.shared.domain.usecases.ClearUserRelatedDataUseCase;
import com.lorlalin.shared.domain.usecases.CreateGuestUseCase;
import com.lorlalin.shared.domain.usecases.GetCachedCustomerUseCase;
import com.lorlalin.shared.domain.usecases.GetClientAppPaymentCardProgramsUseCase;
import com.lorlalin.shared.domain.usecases.GetObservableCustomerUseCase;
import com.lorlalin.shared.domain.usecases.GetOffersUseCase;
import com.lorlalin.shared.domain.usecases.LogOutUseCase;
import com.lorlalin.shared.domain.usecases.SubscribeAppStateUseCase;
import com.lorlalin.shared.domain.usecases.SubscribeNotificationUseCase;
import com.lorlalin.shared.domain.usecases.access_code.GetObservableAccessCodesUseCase;
import com.lorlalin.shared.domain.usecases.basket.ClearBasketUseCase;
import com.lorlalin.shared.domain.usecases.basket.GetCurrentBasketUseCase;
import com.lorlalin.shared.domain.usecases.basket.SubscribeBasketUseCase;
import com.lorlalin.shared.domain.usecases.cards.GetCustomerCardsUseCase;
import com.lorlalin.shared.domain.usecases.cards.GetObservableLoyaltyPointsUseCase;
import com.lorlalin.shared.domain.usecases.check_in.GetActiveCheckInOrderDataUseCase;
import com.lorlalin.shared.domain.usecases.check_in.RemoveActiveCheckInOrderDataUseCase;
import com.lorlalin.shared.domain.usecases.curbside.GetActiveCurbsideOrderDataUseCase;
import com.lorlalin.shared.domain.usecases.curbside.RemoveActiveCurbsideOrderDataUseCase;
import com.lorlalin.shared.domain.usecases.inbox.SubscribeInboxListUseCase;
import com.lorlalin.shared.domain.usecases.notification.ChangeTokenUseCase;
import com.lorlalin.shared.domain.usecases.notification.RegisterTokenUseCase;
import com.lorlalin.shared.features.giftcard.usecase.CheckSendGiftCardProgramUseCase;
import com.lorlalin.shared.features.landing.MainViewModel;
import com.lorlalin.shared.features.landing.deep_links.DeepLinkParser;
import com.lorlalin.shared.features.landing.home.HomeViewModel;
import com.lorlalin.shared.features.landing.home.campus.HomeCampusViewModel;
import com.lorlalin.shared.features.location.LocationDetailsUseCase;
import com.lorlalin.shared.features.migration.old.CustomerStateCache;
import com.lorlalin.shared.features.migration.old.MigrateCustomerFromOldAppUseCase;
import com.lorlalin.shared.features.rewards.rewards_and_offers.RewardsAndOffersNavigatorImpl;
import com.lorlalin.shared.features.splash.SplashActivity;
import com.lorlalin.shared.features.splash.SplashViewModel;
import com.lorlalin.shared.navigation.DefaultNavigationRouter;
import com.lorlalin.shared.navigation.FlowIntentFactory;
import com.lorlalin.shared.navigation.login.LoginFlowHandler;
import com.lorlalin.shared.navigation.login.LoginIntentRegistry;
import com.lorlalin.shared.presentation.BaseActivity;
import com.lorlalin.shared.presentation.BaseDialogFragment;
import com.lorlalin.shared.presentation.BaseFragment;
import com.lorlalin.shared.util.LocalizedMeasureFormatter;
import com.lorlalin.shared.util.PermissionManager;
import com.lorlalin.shared.data.dataSource.user.UserDataSource;
import com.lorlalin.shared.data.dataSource.notification.NotificationRepository;
import com.google.gson.Gson;
import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;
import inbox2.InboxRepository;
import injection.DispatcherFactory;
import javax.inject.Provider;
import kotlinx.coroutines.CoroutineDispatcher;
import module.AppModule;

/**
 * The app's component, in the form a DI generator gives it: each binding is a provider made of the
 * factory classes, the ones that hold state wrapped in DoubleCheck so that one instance serves the
 * whole process; the inject methods fill the fields of what the platform creates, and the getters
 * build a new view model on each call.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public final class AppComponentImpl implements AppListener, SharedAppComponent {
    private final AppModule appModule;
    private final Context context;

    private Provider contextProvider;
    private Provider ioDispatcherProvider;
    private Provider resourcesProvider;
    private Provider gsonProvider;
    private Provider defaultSettingsProvider;
    private Provider appSettingsProvider;
    private Provider flowIntentFactoryProvider;
    private Provider loginIntentRegistryProvider;
    private Provider restaurantApiProvider;
    private Provider userDataSourceProvider;
    private Provider locationDataSourceProvider;
    private Provider locationListenerProvider;
    private Provider locationCacheProvider;
    private Provider currentBrandStorageProvider;
    private Provider initialAppDataSourceProvider;
    private Provider brandRepositoryProvider;
    private Provider restaurantRepositoryProvider;
    private Provider basketRepositoryProvider;
    private Provider notificationRepositoryProvider;
    private Provider inboxRepositoryProvider;
    private Provider appStateDataSourceProvider;
    private Provider helpContactNavigatorProvider;
    private Provider orderEventSenderProvider;
    private Provider loginFlowHandlerProvider;

    public AppComponentImpl(AppModule appModule, Context context) {
        this.appModule = appModule;
        this.context = context;
        initialize();
    }

    private void initialize() {
        contextProvider = InstanceFactory.create(context);
        ioDispatcherProvider = DispatcherFactory.InstanceHolder.INSTANCE;
        resourcesProvider = new ServiceFactory(contextProvider, 2);
        gsonProvider = DoubleCheck.provider((Provider<Gson>) appModule::provideGson);
        defaultSettingsProvider = DoubleCheck.provider(new ServiceFactory(contextProvider, 1));
        appSettingsProvider = DoubleCheck.provider((Provider<AppSettings>) () -> appModule.provideAppSettings(
                context, (Gson) gsonProvider.get(), (DefaultSettings) defaultSettingsProvider.get()));
        flowIntentFactoryProvider = DoubleCheck.provider(new NavigationAndApiFactory(contextProvider, 0));
        loginIntentRegistryProvider = DoubleCheck.provider((Provider<LoginIntentRegistry>) () ->
                new LoginIntentRegistry.IntentProviderRegistry((FlowIntentFactory) flowIntentFactoryProvider.get()));

        // The REST client: the interceptor signs each request and records its trace.
        Provider responseCallbackProvider = DoubleCheck.provider(new ServiceFactory(appSettingsProvider, 0));
        Provider interceptorProvider = DoubleCheck.provider(new SwitchFactory(contextProvider, appSettingsProvider,
                responseCallbackProvider, SignatureFactory.InstanceHolder.INSTANCE, 1));
        Provider okHttpClientProvider = DoubleCheck.provider(new SharedServiceProvider(contextProvider, appSettingsProvider, 2));
        Provider retrofitProvider = DoubleCheck.provider(new RetrofitFactory(okHttpClientProvider, appSettingsProvider, interceptorProvider));
        restaurantApiProvider = DoubleCheck.provider(new NavigationAndApiFactory(retrofitProvider, 3));

        ProviderFactory barcodeRendererProvider = new ProviderFactory(contextProvider, 7);
        userDataSourceProvider = DoubleCheck.provider(new UserDataSourceFactory(UserLocalFactory.InstanceHolder.INSTANCE,
                new UserDataSourceRemoteFactory(restaurantApiProvider),
                new com.lorlalin.campus.features.profile.ServiceFactory(contextProvider, 1),
                barcodeRendererProvider, appSettingsProvider));

        Provider mapsApiProvider = DoubleCheck.provider(new com.lorlalin.campus.features.profile.ServiceFactory(appSettingsProvider, 2));
        locationDataSourceProvider = DoubleCheck.provider(new LocationDataSourceFactory(contextProvider, appSettingsProvider,
                mapsApiProvider, new ServiceFactory(contextProvider, 3), DoubleCheck.provider(new ProviderFactory(contextProvider, 1))));
        locationListenerProvider = DoubleCheck.provider(new ProviderFactory(contextProvider, 0));
        locationCacheProvider = DoubleCheck.provider((Provider<LocationCache>) LocationCache.LocationCacheImpl::new);
        currentBrandStorageProvider = DoubleCheck.provider(new CurrentBrandStorageFactory(contextProvider));
        initialAppDataSourceProvider = DoubleCheck.provider(new InitialAppDataSourceFactory(
                new SharedServiceProvider(restaurantApiProvider, ioDispatcherProvider, 1), userDataSourceProvider,
                currentBrandStorageProvider, locationDataSourceProvider, locationCacheProvider, appSettingsProvider));
        brandRepositoryProvider = DoubleCheck.provider(new BrandRepositoryFactory(userDataSourceProvider,
                new BrandServiceFactory(restaurantApiProvider), initialAppDataSourceProvider, currentBrandStorageProvider));

        restaurantRepositoryProvider = DoubleCheck.provider(new BasketRepositoryProvider(
                DoubleCheck.provider((Provider<RestaurantDataSourceLocal>) RestaurantDataSourceLocal.RealmImpl::new),
                new ProviderFactory(restaurantApiProvider, 2), locationCacheProvider,
                RestaurantDataSourceFactory.InstanceHolder.INSTANCE, userDataSourceProvider, appSettingsProvider, 1));
        Provider menuDataSourceProvider = new NavigationAndApiFactory(restaurantRepositoryProvider, 4);
        basketRepositoryProvider = DoubleCheck.provider(new BasketRepositoryProvider(
                new NavigationAndApiFactory(contextProvider, 1),
                new BasketConverterFactory(menuDataSourceProvider, appSettingsProvider, 0),
                new SharedServiceProvider(menuDataSourceProvider, appSettingsProvider, 0),
                BasketFactory.InstanceHolder.INSTANCE,
                new BasketDataSourceFactory(restaurantApiProvider, userDataSourceProvider, appSettingsProvider),
                appSettingsProvider, 0));

        notificationRepositoryProvider = DoubleCheck.provider(new ProviderFactory(contextProvider, 4));
        Provider inboxDataSourceProvider = new ServiceFactory(appSettingsProvider, 4);
        inboxRepositoryProvider = DoubleCheck.provider((Provider<InboxRepository>) () ->
                new InboxRepository.InboxRepositoryImpl(context, (inbox2.InboxDataSource) inboxDataSourceProvider.get()));
        appStateDataSourceProvider = DoubleCheck.provider(AppStateDataSourceFactory.InstanceHolder.INSTANCE);
        helpContactNavigatorProvider = new SharedServiceProvider(appSettingsProvider,
                InstanceFactory.create(appModule.provideFeatureFlags()), 3);

        // Analytics: the user properties feed the dispatchers behind the router.
        Provider userPropertyCollectorProvider = DoubleCheck.provider(new SwitchFactory(contextProvider, appSettingsProvider,
                new BasketConverterFactory(userDataSourceProvider, ioDispatcherProvider, 1),
                new UseCaseProvider(brandRepositoryProvider, ioDispatcherProvider, 0), 2));
        orderEventSenderProvider = DoubleCheck.provider(new SettingsFactory(InstanceFactory.create(new AnalyticsSettings()),
                new ProviderFactory(userPropertyCollectorProvider, 3), 1));

        loginFlowHandlerProvider = DoubleCheck.provider((Provider<LoginFlowHandler>) () -> new LoginFlowHandler.Impl(
                userDataSource(), (LoginIntentRegistry) loginIntentRegistryProvider.get()));
    }

    private UserDataSource userDataSource() {
        return (UserDataSource) userDataSourceProvider.get();
    }

    private CoroutineDispatcher io() {
        return (CoroutineDispatcher) ioDispatcherProvider.get();
    }

    private FlowIntentFactory flowIntentFactory() {
        return (FlowIntentFactory) flowIntentFactoryProvider.get();
    }

    private LoginFlowHandler loginFlowHandler() {
        return (LoginFlowHandler) loginFlowHandlerProvider.get();
    }

    private GetObservableCustomerUseCase observableCustomerUseCase() {
        return new GetObservableCustomerUseCase(userDataSource(), io());
    }

    private SubscribeBasketUseCase subscribeBasketUseCase() {
        return new SubscribeBasketUseCase((com.lorlalin.shared.data.basket.BasketRepository) basketRepositoryProvider.get(), io());
    }

    private GetCustomerCardsUseCase customerCardsUseCase() {
        return new GetCustomerCardsUseCase(userDataSource(), getSettings(), io());
    }

    private SubscribeInboxListUseCase subscribeInboxListUseCase() {
        return new SubscribeInboxListUseCase((InboxRepository) inboxRepositoryProvider.get(), io());
    }

    private com.lorlalin.shared.data.brands.ObserveSelectedBrandUseCase observeSelectedBrandUseCase() {
        return (com.lorlalin.shared.data.brands.ObserveSelectedBrandUseCase)
                new UseCaseProvider(brandRepositoryProvider, ioDispatcherProvider, 0).get();
    }

    private GetOffersUseCase getOffersUseCase() {
        return new GetOffersUseCase(userDataSource(),
                (com.lorlalin.shared.data.dataSource.user.OffersDataSource) initialAppDataSourceProvider.get(),
                getSettings(), (Resources) resourcesProvider.get(), io());
    }

    private SubscribeNotificationUseCase subscribeNotificationUseCase() {
        return new SubscribeNotificationUseCase((NotificationRepository) notificationRepositoryProvider.get(), io());
    }

    @Override
    public AppSettings getSettings() {
        return (AppSettings) appSettingsProvider.get();
    }

    @Override
    public LocalizedMeasureFormatter getUtils() {
        return (LocalizedMeasureFormatter) new ServiceFactory(contextProvider, 7).get();
    }

    @Override
    public void onApp(OrderOnApp app) {
        app.setLoginIntentRegistry((LoginIntentRegistry) loginIntentRegistryProvider.get());
    }

    @Override
    public void inject(BaseActivity activity) {
        activity.setNavigatorProvider(flowIntentFactory());
        activity.setAppRouter(new DefaultNavigationRouter(flowIntentFactory(), loginFlowHandler()));
        activity.setInternetUseCase(new ClearUserRelatedDataUseCase.ClearUserRelatedDataUseCaseSharedImpl(userDataSource(), io()));
        activity.setLoginFlowHandler(loginFlowHandler());
        activity.setAppSettings(getSettings());
        activity.setSubscribeNotificationUseCase(subscribeNotificationUseCase());
    }

    @Override
    public void inject(SplashActivity activity) {
        activity.setDeepLinkParser((DeepLinkParser) new ServiceFactory(appSettingsProvider, 5).get());
    }

    @Override
    public void injectBaseFragment(BaseFragment fragment) {
        fragment.setLoginFlowHandler(loginFlowHandler());
    }

    @Override
    public void injectBaseDialogFragment(BaseDialogFragment fragment) {
        fragment.setLoginFlowHandler(loginFlowHandler());
    }

    @Override
    public SplashViewModel splashViewModel() {
        return new SplashViewModel(
                new GetCachedCustomerUseCase(userDataSource(), io()),
                new CreateGuestUseCase(userDataSource(), io()),
                new MigrateCustomerFromOldAppUseCase(userDataSource(), new CustomerStateCache(context, getSettings()), io()),
                getOffersUseCase(),
                getSettings(),
                (app.orders.OrderEventSender) orderEventSenderProvider.get());
    }

    @Override
    public MainViewModel getMainViewModel() {
        return new MainViewModel(
                new LogOutUseCase(userDataSource(), (com.lorlalin.shared.data.basket.BasketRepository) basketRepositoryProvider.get(),
                        (com.lorlalin.shared.data.dataSource.restaurant.RestaurantRepository) restaurantRepositoryProvider.get(),
                        (com.lorlalin.shared.data.brands.BrandRepository) brandRepositoryProvider.get(), getSettings(),
                        (com.lorlalin.shared.data.dataSource.user.InitialAppDataSource) initialAppDataSourceProvider.get(), io()),
                observableCustomerUseCase(), subscribeBasketUseCase(), subscribeInboxListUseCase(), getSettings());
    }

    @Override
    public void injectMainActivity(MainActivity mainActivity) {
        mainActivity.setRewardAndOffersRoute(new RewardsAndOffersNavigatorImpl());
    }

    @Override
    public HomeViewModel getHomeViewModel() {
        com.lorlalin.shared.data.basket.BasketRepository basketRepository =
                (com.lorlalin.shared.data.basket.BasketRepository) basketRepositoryProvider.get();
        com.lorlalin.shared.data.dataSource.user.PaymentProgramRepository paymentPrograms =
                (com.lorlalin.shared.data.dataSource.user.PaymentProgramRepository) initialAppDataSourceProvider.get();
        return new HomeViewModel(
                observableCustomerUseCase(),
                new RegisterTokenUseCase(userDataSource(), io()),
                new GetObservableLoyaltyPointsUseCase(userDataSource(), basketRepository, paymentPrograms, getSettings(), io()),
                getOffersUseCase(),
                getSettings(),
                subscribeBasketUseCase(),
                new GetActiveCurbsideOrderDataUseCase(getSettings(), io()),
                new RemoveActiveCurbsideOrderDataUseCase(getSettings(), io()),
                new GetActiveCheckInOrderDataUseCase(getSettings(), io()),
                new RemoveActiveCheckInOrderDataUseCase(getSettings(), io()),
                subscribeInboxListUseCase(),
                new ClearBasketUseCase(basketRepository, io()),
                new GetCurrentBasketUseCase(basketRepository, io()),
                customerCardsUseCase(),
                subscribeNotificationUseCase(),
                new SubscribeAppStateUseCase((com.lorlalin.shared.data.dataSource.app.AppStateDataSource) appStateDataSourceProvider.get(), io()),
                observeSelectedBrandUseCase(),
                new CheckSendGiftCardProgramUseCase(paymentPrograms, io()),
                (Resources) resourcesProvider.get());
    }

    @Override
    public HomeCampusViewModel getHomeCampusViewModel() {
        com.lorlalin.shared.data.brands.BrandRepository brandRepository =
                (com.lorlalin.shared.data.brands.BrandRepository) brandRepositoryProvider.get();
        return new HomeCampusViewModel(
                observableCustomerUseCase(),
                subscribeBasketUseCase(),
                observeSelectedBrandUseCase(),
                new SelectBrandUseCase(brandRepository, (com.lorlalin.shared.data.basket.BasketRepository) basketRepositoryProvider.get(), io()),
                new RefreshSelectedBrandUseCase((com.lorlalin.shared.data.dataSource.location.LocationDataSource2.LocationListener)
                        locationListenerProvider.get(), brandRepository, io(), io()),
                (com.lorlalin.shared.data.dataSource.location.LocationDataSource) locationDataSourceProvider.get(),
                customerCardsUseCase(),
                new GetClientAppPaymentCardProgramsUseCase(
                        (com.lorlalin.shared.data.dataSource.user.PaymentProgramRepository) initialAppDataSourceProvider.get(), io()),
                new GetObservableAccessCodesUseCase(userDataSource(), io()),
                customerCardsUseCase(),
                new LocationDetailsUseCase((com.lorlalin.shared.data.dataSource.restaurant.RestaurantRepository) restaurantRepositoryProvider.get(), io()),
                getSettings());
    }

    @Override
    public void injectHomeFragment(CustomHomeFragment fragment) {
        fragment.setCurrentBrandStorage((com.lorlalin.shared.data.brands.CurrentBrandStorage) currentBrandStorageProvider.get());
        fragment.setConfigHelpRouter((com.lorlalin.shared.features.help.contact.HelpContactNavigator) helpContactNavigatorProvider.get());
        fragment.setPermissionManager(new PermissionManager.Impl());
        fragment.setPriceFormatter(getUtils());
        fragment.setAppSettings(getSettings());
    }

    @Override
    public void injectProfileFragment(CustomProfileFragment fragment) {
        fragment.setRouter((com.lorlalin.shared.features.profile.ProfileRouter) new ProviderFactory(helpContactNavigatorProvider, 6).get());
    }

    @Override
    public void injectChangePasswordFragment(CustomChangePasswordFragment fragment) {
        fragment.setRouter((com.lorlalin.campus.features.profile.ChangePasswordNavigator)
                new com.lorlalin.campus.features.profile.ServiceFactory(resourcesProvider, 0).get());
    }

    @Override
    public void injectMessagingService(FirebaseMessagingService service) {
        service.setNotificationRepository((NotificationRepository) notificationRepositoryProvider.get());
        service.setChangeTokenUseCase(new ChangeTokenUseCase(userDataSource(), io()));
        service.setIntentFactory(flowIntentFactory());
    }
}

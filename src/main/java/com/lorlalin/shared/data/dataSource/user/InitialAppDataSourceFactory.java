/*
 * Builds an InitialAppDataSource.Impl from seven dependencies: the offers remote source, user data
 * source, current-brand storage, payment card programs cache, location data source, location cache
 * and app settings. The caller supplies six providers; the cache provider is always
 * UserStateFactory's shared instance. That factory creates a new cache each call, so every get()
 * pairs a fresh cache with whatever the other providers return.
 */
package com.lorlalin.shared.data.dataSource.user;

import com.lorlalin.shared.app.settings.AppSettings;
import com.lorlalin.shared.data.brands.CurrentBrandStorage;
import com.lorlalin.shared.data.dataSource.location.LocationDataSource2;
import com.lorlalin.shared.data.dataSource.restaurant.LocationCache;
import javax.inject.Provider;

public final class InitialAppDataSourceFactory implements Provider {
    public final Provider<OffersRemoteDataSource> appStateProvider;
    public final Provider<UserDataSource> userSourceProvider;
    public final Provider<CurrentBrandStorage> brandStorageProvider;
    public final Provider<PaymentCardProgramsCache> sessionProvider;
    public final Provider<LocationDataSource2> locationSourceProvider;
    public final Provider<LocationCache> restaurantSourceProvider;
    public final Provider<AppSettings> settingsProvider;

    /**
     * The raw parameters go into typed fields unchecked, and the cache has no parameter, so this
     * takes six arguments while Impl takes seven.
     */
    public InitialAppDataSourceFactory(Provider appStateProvider, Provider userSourceProvider, Provider brandStorageProvider, Provider locationSourceProvider, Provider restaurantSourceProvider, Provider settingsProvider) {
        UserStateFactory userStateFactory = UserStateFactory.InstanceHolder.INSTANCE;
        this.appStateProvider = appStateProvider;
        this.userSourceProvider = userSourceProvider;
        this.brandStorageProvider = brandStorageProvider;
        this.sessionProvider = userStateFactory;
        this.locationSourceProvider = locationSourceProvider;
        this.restaurantSourceProvider = restaurantSourceProvider;
        this.settingsProvider = settingsProvider;
    }

    @Override
    public final Object get() {
        // Argument order is offers source, user source, brand storage, card cache, location
        // source, location cache, settings; any reordering must match Impl's constructor.
        return new InitialAppDataSource.Impl(this.appStateProvider.get(), this.userSourceProvider.get(), this.brandStorageProvider.get(), this.sessionProvider.get(), this.locationSourceProvider.get(), this.restaurantSourceProvider.get(), this.settingsProvider.get());
    }
}

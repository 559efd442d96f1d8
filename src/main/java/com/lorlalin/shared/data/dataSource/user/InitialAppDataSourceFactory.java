package com.lorlalin.shared.data.dataSource.user;

import com.lorlalin.shared.app.settings.AppSettings;
import com.lorlalin.shared.data.brands.CurrentBrandStorage;
import com.lorlalin.shared.data.dataSource.location.LocationDataSource2;
import com.lorlalin.shared.data.dataSource.restaurant.LocationCache;
import inject.DependencyProvider;

/**
 * Seven dependencies but only six constructor parameters. The PaymentCardProgramsCache slot is
 * always filled by UserStateFactory.
 */
public final class InitialAppDataSourceFactory implements DependencyProvider {
    public final DependencyProvider<OffersRemoteDataSource> appStateProvider;
    public final DependencyProvider<UserDataSource> userSourceProvider;
    public final DependencyProvider<CurrentBrandStorage> brandStorageProvider;
    public final DependencyProvider<PaymentCardProgramsCache> sessionProvider;
    public final DependencyProvider<LocationDataSource2> locationSourceProvider;
    public final DependencyProvider<LocationCache> restaurantSourceProvider;
    public final DependencyProvider<AppSettings> settingsProvider;

    /**
     * The parameter order skips the session slot. In get() that slot goes fourth, between brand
     * storage and location source.
     */
    public InitialAppDataSourceFactory(DependencyProvider appStateProvider, DependencyProvider userSourceProvider, DependencyProvider brandStorageProvider, DependencyProvider locationSourceProvider, DependencyProvider restaurantSourceProvider, DependencyProvider settingsProvider) {
        UserStateFactory userStateFactory = UserStateFactory.InstanceHolder.INSTANCE;
        this.appStateProvider = appStateProvider;
        this.userSourceProvider = userSourceProvider;
        this.brandStorageProvider = brandStorageProvider;
        // UserStateFactory returns a new cache on each call, so every InitialAppDataSource gets
        // its own PaymentCardProgramsCache, not one shared with other consumers.
        this.sessionProvider = userStateFactory;
        this.locationSourceProvider = locationSourceProvider;
        this.restaurantSourceProvider = restaurantSourceProvider;
        this.settingsProvider = settingsProvider;
    }

    @Override
    public final Object get() {
        return new InitialAppDataSource.Impl(this.appStateProvider.get(), this.userSourceProvider.get(), this.brandStorageProvider.get(), this.sessionProvider.get(), this.locationSourceProvider.get(), this.restaurantSourceProvider.get(), this.settingsProvider.get());
    }
}

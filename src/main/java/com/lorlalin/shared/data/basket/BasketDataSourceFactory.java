/*
 * Builds a BasketDataSourceRemote.Impl from three injected providers: the restaurant API, a user
 * data source and app settings. Each get() asks every provider again and builds a new Impl, so
 * whether the parts are shared depends on those providers.
 */
package com.lorlalin.shared.data.basket;

import app.api2.RestaurantApi;
import com.lorlalin.shared.app.settings.AppSettings;
import com.lorlalin.shared.data.dataSource.user.UserDataSource;
import com.lorlalin.shared.data.dataSource.user.UserDataSource2;

import javax.inject.Provider;

public final class BasketDataSourceFactory implements Provider {
    public final Provider<RestaurantApi> apiProvider;
    public final Provider <UserDataSource2> userSourceProvider;
    public final Provider<AppSettings> settingsProvider;

    public BasketDataSourceFactory(Provider<RestaurantApi> apiProvider, Provider<UserDataSource2> userSourceProvider, Provider<AppSettings> settingsProvider) {
        this.apiProvider = apiProvider;
        this.userSourceProvider = userSourceProvider;
        this.settingsProvider = settingsProvider;
    }

    @Override
    public final Object get() {
        // The user source provider is declared for UserDataSource2, but its result is cast to
        // UserDataSource, so the bound object must be a UserDataSource or this cast throws
        // ClassCastException.
        return new BasketDataSourceRemote.Impl(this.apiProvider.get(), (UserDataSource) this.userSourceProvider.get(), this.settingsProvider.get());
    }
}

/*
 * Wraps the injected restaurant API in a new UserDataSourceRemote.RetrofitImpl on every get(),
 * fetching the API from its provider each time.
 */
package com.lorlalin.shared.data.dataSource.user;

import app.api2.RestaurantApi;
import javax.inject.Provider;

public final class UserDataSourceRemoteFactory implements Provider {
    public final Provider<RestaurantApi> apiProvider;

    public UserDataSourceRemoteFactory(Provider<RestaurantApi> apiProvider) {
        this.apiProvider = apiProvider;
    }

    @Override
    public final Object get() {
        return new UserDataSourceRemote.RetrofitImpl(this.apiProvider.get());
    }
}

package com.lorlalin.shared.data.dataSource.user;

import app.api2.RestaurantApi;
import inject.DependencyProvider;

/**
 * The API provider is queried on every get(), and each call wraps the result in a new
 * RetrofitImpl.
 */
public final class UserDataSourceRemoteFactory implements DependencyProvider {
    public final DependencyProvider<RestaurantApi> apiProvider;

    public UserDataSourceRemoteFactory(DependencyProvider<RestaurantApi> apiProvider) {
        this.apiProvider = apiProvider;
    }

    @Override
    public final Object get() {
        return new UserDataSourceRemote.RetrofitImpl(this.apiProvider.get());
    }
}

/*
 * Builds a new BrandRemoteDataSource.Impl on each get() from a caller-supplied restaurant API
 * provider and a coroutine dispatcher provider.
 */
package com.lorlalin.shared.data.brands;

import app.api2.RestaurantApi;
import injection.DispatcherFactory;
import kotlinx.coroutines.CoroutineDispatcher;
import javax.inject.Provider;

public final class BrandServiceFactory implements Provider {
    public final Provider<RestaurantApi> apiProvider;
    public final Provider<CoroutineDispatcher> dispatcherProvider;

    public BrandServiceFactory(Provider apiProvider) {
        // The dispatcher always comes from DispatcherFactory's shared instance, so callers choose
        // only the API provider.
        DispatcherFactory dispatcherFactory = DispatcherFactory.InstanceHolder.INSTANCE;
        this.apiProvider = apiProvider;
        this.dispatcherProvider = dispatcherFactory;
    }

    @Override
    public final Object get() {
        return new BrandRemoteDataSource.Impl(this.apiProvider.get(), this.dispatcherProvider.get());
    }
}

package com.lorlalin.shared.data.brands;

import android.content.Context;

import injection.DispatcherFactory;
import kotlinx.coroutines.CoroutineDispatcher;
import inject.DependencyProvider;

public final class CurrentBrandStorageFactory implements DependencyProvider {
    public final DependencyProvider<Context> contextProvider;
    public final DependencyProvider<CoroutineDispatcher> dispatcherProvider;

    /**
     * Takes only a Context provider. The dispatcher is fixed to the shared DispatcherFactory
     * instance, the same one BrandServiceFactory uses.
     */
    public CurrentBrandStorageFactory(DependencyProvider contextProvider) {
        DispatcherFactory dispatcherFactory = DispatcherFactory.InstanceHolder.INSTANCE;
        this.contextProvider = contextProvider;
        this.dispatcherProvider = dispatcherFactory;
    }

    @Override
    public final Object get() {
        return new CurrentBrandStorage.FileCurrentBrandStorage(this.contextProvider.get(), this.dispatcherProvider.get());
    }
}

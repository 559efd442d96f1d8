/*
 * Creates a new CurrentBrandStorage.FileCurrentBrandStorage on each get(), passing it an Android
 * Context and a coroutine dispatcher, each fetched from its provider at that moment.
 */
package com.lorlalin.shared.data.brands;

import android.content.Context;

import injection.DispatcherFactory;
import kotlinx.coroutines.CoroutineDispatcher;
import javax.inject.Provider;

public final class CurrentBrandStorageFactory implements Provider {
    public final Provider<Context> contextProvider;
    public final Provider<CoroutineDispatcher> dispatcherProvider;

    public CurrentBrandStorageFactory(Provider contextProvider) {
        // Only the Context provider comes from the caller; the dispatcher provider is always
        // DispatcherFactory's shared instance, so the storage gets whatever dispatcher that
        // factory yields.
        DispatcherFactory dispatcherFactory = DispatcherFactory.InstanceHolder.INSTANCE;
        this.contextProvider = contextProvider;
        this.dispatcherProvider = dispatcherFactory;
    }

    @Override
    public final Object get() {
        return new CurrentBrandStorage.FileCurrentBrandStorage(this.contextProvider.get(), this.dispatcherProvider.get());
    }
}

package com.lorlalin.shared.data.basket;

import com.lorlalin.shared.app.settings.AppSettings;
import com.lorlalin.shared.data.dataSource.restaurant.MenuDataSource;
import com.lorlalin.shared.data.dataSource.user.UserDataSource;
import com.lorlalin.shared.domain.usecases.GetObservableCustomerUseCase;

import kotlinx.coroutines.CoroutineDispatcher;
import javax.inject.Provider;

/**
 * One class serves two unrelated bindings. The selector decides what the two raw providers must
 * supply.
 */
public final class BasketConverterFactory implements Provider {
    public final Provider firstProvider;
    public final Provider secondProvider;
    public final int selector;

    /**
     * The provider types are not checked here. A wrong pairing fails only at get(), as a
     * ClassCastException from the casts below.
     */
    public BasketConverterFactory(Provider firstProvider, Provider secondProvider, int selector) {
        this.selector = selector;
        this.firstProvider = firstProvider;
        this.secondProvider = secondProvider;
    }

    @Override
    public final Object get() {
        // Selector 0 builds the basket converter; any other value builds the customer use case.
        switch (selector) {
            case 0:
                MenuDataSource menuSource = (MenuDataSource) this.firstProvider.get();
                AppSettings settings = (AppSettings) this.secondProvider.get();
                return new SharedBasketConverter(menuSource, settings);
            // Every non-zero selector, including negative ones, lands here. For this branch
            // firstProvider must yield a UserDataSource and secondProvider a CoroutineDispatcher.
            default:
                UserDataSource userSource = (UserDataSource) this.firstProvider.get();
                CoroutineDispatcher dispatcher = (CoroutineDispatcher) this.secondProvider.get();
                return new GetObservableCustomerUseCase(userSource, dispatcher);
        }

    }
}

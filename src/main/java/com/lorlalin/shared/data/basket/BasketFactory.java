package com.lorlalin.shared.data.basket;

import inject.DependencyProvider;

/**
 * Each get() returns a new SharedBasketMapper. No state is shared between calls.
 */
public final class BasketFactory implements DependencyProvider {

    @Override
    public final Object get() {
        return new SharedBasketMapper();
    }

    public static final class InstanceHolder {
        public static final BasketFactory INSTANCE = new BasketFactory();
    }
}

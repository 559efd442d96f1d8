/*
 * Provider that returns a new SharedBasketMapper on each get(), with the single factory instance
 * held in InstanceHolder.
 */
package com.lorlalin.shared.data.basket;

import javax.inject.Provider;

public final class BasketFactory implements Provider {

    @Override
    public final Object get() {
        return new SharedBasketMapper();
    }

    public static final class InstanceHolder {
        public static final BasketFactory INSTANCE = new BasketFactory();
    }
}

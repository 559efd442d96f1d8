package com.lorlalin.shared.features.checkout;

import inject.DependencyProvider;

/**
 * Each get() returns a new DefaultOrderItemPriceCalculator. No calculator is shared between
 * callers.
 */
public final class CheckoutFactory implements DependencyProvider {

    @Override
    public final Object get() {
        return new OrderItemPriceCalculator.DefaultOrderItemPriceCalculator();
    }

    public static final class InstanceHolder {
        public static final CheckoutFactory INSTANCE = new CheckoutFactory();
    }
}

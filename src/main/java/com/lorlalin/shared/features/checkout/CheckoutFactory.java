/*
 * Hands out a new DefaultOrderItemPriceCalculator on each get() without any inputs; the single
 * factory instance is kept in InstanceHolder.
 */
package com.lorlalin.shared.features.checkout;

import javax.inject.Provider;

public final class CheckoutFactory implements Provider {

    @Override
    public final Object get() {
        return new OrderItemPriceCalculator.DefaultOrderItemPriceCalculator();
    }

    public static final class InstanceHolder {
        public static final CheckoutFactory INSTANCE = new CheckoutFactory();
    }
}

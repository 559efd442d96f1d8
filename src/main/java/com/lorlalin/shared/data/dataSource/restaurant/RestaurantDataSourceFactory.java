/*
 * Produces a new DefaultDeliveryTimeFinder on each get() without any dependencies; InstanceHolder
 * holds the one factory instance callers can reuse.
 */
package com.lorlalin.shared.data.dataSource.restaurant;

import javax.inject.Provider;

public final class RestaurantDataSourceFactory implements Provider {

    @Override
    public final Object get() {
        return new DefaultDeliveryTimeFinder();
    }

    public static final class InstanceHolder {
        public static final RestaurantDataSourceFactory INSTANCE = new RestaurantDataSourceFactory();
    }
}

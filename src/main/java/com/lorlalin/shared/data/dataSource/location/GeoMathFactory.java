/*
 * Typed Provider that hands out a new GeoMath on each get() call, with a single reusable factory
 * kept in InstanceHolder.
 */
package com.lorlalin.shared.data.dataSource.location;

import javax.inject.Provider;

public final class GeoMathFactory implements Provider<GeoMath> {

    @Override
    public final GeoMath get() {
        return new GeoMath();
    }

    public static final class InstanceHolder {
        public static final GeoMathFactory INSTANCE = new GeoMathFactory();
    }
}

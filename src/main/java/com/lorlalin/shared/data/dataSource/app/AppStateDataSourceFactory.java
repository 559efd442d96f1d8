/*
 * Returns a new AppStateDataSource.Impl, built with no arguments, each time get() is called;
 * InstanceHolder keeps one factory instance.
 */
package com.lorlalin.shared.data.dataSource.app;

import javax.inject.Provider;

public final class AppStateDataSourceFactory implements Provider {

    @Override
    public final Object get() {
        return new AppStateDataSource.Impl();
    }

    public static final class InstanceHolder {
        public static final AppStateDataSourceFactory INSTANCE = new AppStateDataSourceFactory();
    }
}

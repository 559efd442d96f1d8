package com.lorlalin.shared.data.dataSource.user;

import inject.DependencyProvider;

/**
 * Each get() returns a new UserSessionSource.Impl, so session state is not shared through this
 * factory.
 */
public final class UserLocalFactory implements DependencyProvider {

    @Override
    public final Object get() {
        return new UserSessionSource.Impl();
    }

    public static final class InstanceHolder {
        public static final UserLocalFactory INSTANCE = new UserLocalFactory();
    }
}

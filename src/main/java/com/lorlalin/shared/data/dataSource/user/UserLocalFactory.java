package com.lorlalin.shared.data.dataSource.user;

import javax.inject.Provider;

/**
 * Each get() returns a new UserSessionSource.CustomerCardStoreImpl, so session state is not shared through this
 * factory.
 */
public final class UserLocalFactory implements Provider {

    @Override
    public final Object get() {
        return new UserSessionSource.CustomerCardStoreImpl();
    }

    public static final class InstanceHolder {
        public static final UserLocalFactory INSTANCE = new UserLocalFactory();
    }
}

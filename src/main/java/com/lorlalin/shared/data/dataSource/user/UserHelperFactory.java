package com.lorlalin.shared.data.dataSource.user;

import javax.inject.Provider;

/**
 * Each get() returns a new OrderedItemMapper.OrderedItemMapperImpl with no shared state.
 */
public final class UserHelperFactory implements Provider {

    @Override
    public final Object get() {
        return new OrderedItemMapper.OrderedItemMapperImpl();
    }

    public static final class InstanceHolder {
        public static final UserHelperFactory INSTANCE = new UserHelperFactory();
    }
}

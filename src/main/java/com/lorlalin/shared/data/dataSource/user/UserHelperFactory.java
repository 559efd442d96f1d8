package com.lorlalin.shared.data.dataSource.user;

import inject.DependencyProvider;

/**
 * Each get() returns a new MenuView.UiAction with no shared state.
 */
public final class UserHelperFactory implements DependencyProvider {

    @Override
    public final Object get() {
        return new MenuView.UiAction();
    }

    public static final class InstanceHolder {
        public static final UserHelperFactory INSTANCE = new UserHelperFactory();
    }
}

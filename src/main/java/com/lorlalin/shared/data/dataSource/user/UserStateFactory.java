/*
 * Returns a new PaymentCardProgramCacheImpl on each get(), so callers sharing the InstanceHolder
 * factory still receive separate cache objects.
 */
package com.lorlalin.shared.data.dataSource.user;

import javax.inject.Provider;

public final class UserStateFactory implements Provider {

    @Override
    public final Object get() {
        return new PaymentCardProgramsCache.PaymentCardProgramCacheImpl();
    }

    public static final class InstanceHolder {
        public static final UserStateFactory INSTANCE = new UserStateFactory();
    }
}

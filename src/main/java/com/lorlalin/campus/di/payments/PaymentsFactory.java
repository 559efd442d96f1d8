/*
 * Supplies a new IconResource on every get() call through a raw Provider, with one shared factory
 * kept in InstanceHolder.
 */
package com.lorlalin.campus.di.payments;

import app.icons.IconResource;
import javax.inject.Provider;

public final class PaymentsFactory implements Provider {

    @Override
    public final Object get() {
        return new IconResource();
    }

    public static final class InstanceHolder {
        public static final PaymentsFactory INSTANCE = new PaymentsFactory();
    }
}

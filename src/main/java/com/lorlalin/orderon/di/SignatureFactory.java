package com.lorlalin.orderon.di;

import app.api2.RequestSigner;
import inject.DependencyProvider;

/**
 * Each get() builds a new HmacSigner, but every signer wraps the same shared INSTANCE passed
 * below.
 */
public final class SignatureFactory implements DependencyProvider {

    @Override
    public final Object get() {
        return new RequestSigner.HmacSigner(SignatureModule$providerSignatureGenerator$1.INSTANCE);
    }

    public static final class InstanceHolder {
        public static final SignatureFactory INSTANCE = new SignatureFactory();
    }
}

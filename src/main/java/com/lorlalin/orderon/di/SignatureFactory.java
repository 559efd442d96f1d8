/*
 * Provider that builds a new RequestSigner.HmacSigner on each get(), passing it
 * ProviderSignatureGenerator.INSTANCE; InstanceHolder keeps one reusable factory.
 */
package com.lorlalin.orderon.di;

import app.api2.RequestSigner;
import javax.inject.Provider;

public final class SignatureFactory implements Provider<RequestSigner> {

    @Override
    public final RequestSigner get() {
        return new RequestSigner.HmacSigner(ProviderSignatureGenerator.INSTANCE);
    }

    public static final class InstanceHolder {
        public static final SignatureFactory INSTANCE = new SignatureFactory();
    }
}

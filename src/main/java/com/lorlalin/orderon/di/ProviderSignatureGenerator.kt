package com.lorlalin.orderon.di

import com.lorlalin.orderon.Secrets

internal object ProviderSignatureGenerator : () -> Any {
    override fun invoke(): Any {
        // The package name is a fixed literal, so the same argument is passed in every build
        // variant.
        return Secrets().getOrderonGeneratedKey("com.lorlalin.orderon")
    }
}

/*
 * A no-argument function returning the string Secrets' native function gives for the fixed package
 * name com.lorlalin.orderon.
 */
package com.lorlalin.orderon.di

import app.functions.NoArgFunction
import com.lorlalin.orderon.Secrets

internal object ProviderSignatureGenerator : NoArgFunction<String> {
    override fun invoke(): String {
        return Secrets().getOrderonGeneratedKey("com.lorlalin.orderon")
    }
}

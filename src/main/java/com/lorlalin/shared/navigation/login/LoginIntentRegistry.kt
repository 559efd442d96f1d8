/*
 * Maps navigation requests to login intents through a table of providers keyed by flow data class.
 * A key matches a request when it is the request's flowClass or a supertype of it; canHandle
 * checks whether any key matches. createLoginIntent calls the matching provider to build flow data
 * and turns that data into an intent through the factory. register always stores under
 * OrderSummaryFlowData's class, so each call replaces the previous provider.
 */
package com.lorlalin.shared.navigation.login

import com.lorlalin.shared.features.checkout.OrderSummaryFlowData
import com.lorlalin.shared.navigation.FlowData
import com.lorlalin.shared.navigation.FlowIntentFactory
import com.lorlalin.shared.navigation.NavigationFlags
import com.lorlalin.shared.navigation.NavigationRequest
import com.lorlalin.shared.navigation.NavigationRoute

interface LoginIntentRegistry {
    fun canHandle(request: NavigationRequest): Boolean
    fun createLoginIntent(request: NavigationRequest): NavigationRoute.StartIntent

    fun register(provider: (NavigationRequest) -> FlowData)

    class IntentProviderRegistry(
        private val intentFactory: FlowIntentFactory,
    ) : LoginIntentRegistry {

        // A key matches any request whose flowClass is that class or a subclass of it.
        private val providers = mutableMapOf<Class<*>, (NavigationRequest) -> FlowData>()

        override fun canHandle(request: NavigationRequest): Boolean {
            return providers.keys.any {
                it.isAssignableFrom(request.flowClass)
            }
        }

        // Throws IllegalStateException when no provider matches or the factory returns null for
        // the built data.
        override fun createLoginIntent(request: NavigationRequest): NavigationRoute.StartIntent {
            // The last registered matching provider wins
            val provider = providers.entries.fold<Map.Entry<Class<*>, (NavigationRequest) -> FlowData>, Map.Entry<Class<*>, (NavigationRequest) -> FlowData>?>(
                null
            ) { acc, entry ->
                when {
                    // The fold keeps the last matching entry in iteration order, which for
                    // mutableMapOf is insertion order.
                    entry.key.isAssignableFrom(request.flowClass) -> {
                        entry
                    }
                    else -> acc
                }
            }?.value ?: error("Provider is not registered for class ${request.flowClass}")

            val data = provider.invoke(request)
            val intent = intentFactory.createIntent(data) ?: error("Couldn't create intent for $data")
            return NavigationRoute.StartIntent(
                intent = intent,
                lauchFlags = NavigationFlags.DefaultFlags,
            )
        }

        override fun register(provider: (NavigationRequest) -> FlowData) {
            // The key does not depend on the provider, so the map never holds more than one entry.
            providers[OrderSummaryFlowData::class.java] = provider
        }
    }
}

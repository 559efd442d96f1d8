/*
 * Maps FlowData types to Activity intents. The Builder stores one maker per flow class. Each maker
 * builds an intent for the registered activity with the given flags, and adds the flow data under
 * extra_flow_data when data is present. Lookups go through the makers in registration order and
 * use the first one whose class matches.
 */
package com.lorlalin.shared.navigation

import android.app.Activity
import android.content.Context
import android.content.Intent

/**
 * add [FlowData] classes to a factory of Activity Intents
 *
 * Call [createIntent] to get an intent for the given flow data type. Internally the various FlowData
 * implementations are bounded to Activities.
 */
interface FlowIntentFactory {

    fun <T : FlowData> createIntent(data: T): Intent

    fun createIntentFor(flowClass: Class<out FlowData>, data: FlowData?): Intent

    class Builder(context: Context) {

        private val appContext = context.applicationContext

        /**
         * LinkedHashMap keeps registration order, and that order decides which maker wins;
         * registering a class again replaces its maker but keeps its original position.
         */
        val factories = LinkedHashMap<Class<out FlowData>, FlowIntentFactoryMaker>()

        fun register(
            flowClass: Class<out FlowData>,
            activityClass: Class<out Activity>,
            flags: Int
        ) {
            factories[flowClass] = { data: FlowData? ->
                data?.let {
                    Intent(appContext, activityClass)
                        .putExtra("extra_flow_data", it)
                        .addFlags(flags)
                } ?: Intent(appContext, activityClass).addFlags(flags)
            }
        }

        internal fun build(): FlowIntentFactory = FlowIntentFactoryImpl(factories)
    }

    class FlowIntentFactoryImpl(
        factories: LinkedHashMap<Class<out FlowData>, FlowIntentFactoryMaker>
    ) : FlowIntentFactory {

        private val factories: Map<Class<out FlowData>, FlowIntentFactoryMaker> = factories

        override fun <T : FlowData> createIntent(data: T): Intent {
            return createIntentFor(data.javaClass, data)
        }

        override fun createIntentFor(flowClass: Class<out FlowData>, data: FlowData?): Intent {
            // Throws IllegalArgumentException when data is not an instance of flowClass.
            require(data == null || flowClass.isInstance(data))
            // The first match wins, so a supertype registered earlier shadows its subtypes: if A
            // is registered before its subclass B, createIntent(b) uses A's maker.
            return factories.entries
                .firstOrNull { (itcls, _) ->
                    (itcls.isAssignableFrom(flowClass)
                            && (data == null || itcls.isInstance(data)))
                }
                ?.let { (_, f) ->
                    f(data)
                } ?: throw IllegalArgumentException("No activity associated with flow data $data")
        }
    }

}

typealias FlowIntentFactoryMaker = (FlowData?) -> Intent

/*
 * Holds the switches that AnalyticsRouter reads: a global enabled flag and a per-service map keyed
 * by name.
 */
package com.lorlalin.analytics.impl

import java.util.LinkedHashMap

class AnalyticsSettings {
    /**
     * Volatile, so a change made on one thread is seen by other threads without locking.
     */
    @Volatile
    var enabled: Boolean = true
    @JvmField
    val serviceEnabled: ServiceEnabledMap<String> = ServiceEnabledMap<String>()

    /**
     * Keeps insertion order, and every override just delegates to LinkedHashMap. An absent key
     * therefore yields null, which AnalyticsRouter treats as enabled.
     */
    class ServiceEnabledMap<Key> : LinkedHashMap<Key, Boolean>() {
        override fun containsValue(value: Boolean): Boolean {
            return super.containsValue(value)
        }

        override fun remove(key: Key, value: Boolean): Boolean {
            return super.remove(key, value)
        }

        override val entries: MutableSet<MutableMap.MutableEntry<Key, Boolean>>
            get() = super.entries
        override val keys: MutableSet<Key>
            get() = super.keys
        override val size: Int
            get() = super.size
        override val values: MutableCollection<Boolean>
            get() = super.values
    }
}

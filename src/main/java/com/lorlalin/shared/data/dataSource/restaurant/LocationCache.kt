/*
 * Keeps locations in two LRU caches keyed by location id, each holding at most 200 entries. Every
 * put and putAll writes to the primary cache, and put with isSecondaryLookup also writes to the
 * secondary one. getById reads from the cache that preferSecondary picks, while clear and remove
 * change only the secondary cache.
 */
package com.lorlalin.shared.data.dataSource.restaurant

import android.util.LruCache
import com.lorlalin.shared.data.ui.Location

interface LocationCache {
    fun getById(id: Int, preferSecondary: Boolean): Location?
    fun put(location: Location, isSecondaryLookup: Boolean)
    fun clear()
    fun remove(id: Int)
    fun putAll(locations: List<Location>)

    class LocationCacheImpl(): LocationCache {

        // The primary cache holds every stored location; the secondary one only those stored with isSecondaryLookup.
        val primaryCache = LruCache<Int, Location>(200)
        val secondaryCache = LruCache<Int, Location>(200)

        override fun getById(id: Int, preferSecondary: Boolean): Location? {
            // A location stored without isSecondaryLookup yields null here when preferSecondary is
            // true, even though the primary cache holds it.
            val cacheToUse = if (preferSecondary) secondaryCache else primaryCache
            return cacheToUse[id]
        }

        override fun put(location: Location, isSecondaryLookup: Boolean) {
            primaryCache.put(location.id, location)
            if (isSecondaryLookup)
                secondaryCache.put(location.id, location)
        }

        override fun clear() {
            synchronized(secondaryCache) {
                secondaryCache.evictAll()
            }
        }

        override fun remove(id: Int) {
            synchronized(secondaryCache) {
                secondaryCache.remove(id)
            }
        }

        override fun putAll(locations: List<Location>) {
            synchronized(primaryCache) {
                locations.forEach {
                    primaryCache.put(it.id, it)
                }
            }
        }

    }
}

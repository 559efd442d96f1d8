/*
 * Exposes the passed resolver list as an iterable; construction calls createCacheFactory on the
 * storage manager.
 */
package app.resolvers

import app.locking.StorageManager

class SamResolverHolder(
    storageManager: StorageManager,
    samWithReceiverResolvers: List<Any>,
): SamResolver {
    val resolvers: Iterable<Any> = samWithReceiverResolvers

    init {
        storageManager.createCacheFactory()
    }
}

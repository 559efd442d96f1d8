/*
 * Casts the FragmentOwnerProvider result to ViewModelStoreOwner; the cast throws if that object is
 * not one.
 */
package com.lorlalin.shared.util

import androidx.lifecycle.ViewModelStoreOwner

class FragmentStoreOwnerProvider(
    private val ownerProducer: FragmentOwnerProvider,
) : () -> Any {
    override fun invoke(): Any {
        return ownerProducer.invoke() as ViewModelStoreOwner
    }
}

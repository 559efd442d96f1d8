/*
 * Casts the fragment from ParentFragmentProvider to ViewModelStoreOwner; the call throws when the
 * fragment has no parent.
 */
package com.lorlalin.shared.util

import androidx.lifecycle.ViewModelStoreOwner

class ParentFragmentOwnerProvider(
    private val ownerProducer: ParentFragmentProvider,
) : () -> Any {
    override fun invoke(): Any {
        return ownerProducer.invoke() as ViewModelStoreOwner
    }
}

/*
 * Returns the ViewModelStore of a lazily resolved owner, resolving the owner on first read.
 */
package com.lorlalin.shared.util

import androidx.lifecycle.ViewModelStoreOwner

class FragmentStoreProvider(private val ownerDelegate: Lazy<ViewModelStoreOwner>) : () -> Any {
    override fun invoke(): Any {
        return ownerDelegate.value.viewModelStore
    }
}

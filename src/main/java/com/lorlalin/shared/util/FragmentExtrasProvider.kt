/*
 * Produces ViewModel creation extras from a lazily resolved ViewModelStoreOwner, which is only
 * resolved when this is invoked.
 */
package com.lorlalin.shared.util

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras

class FragmentExtrasProvider(
    private val ownerDelegate: Lazy<ViewModelStoreOwner>,
) : () -> Any {
    private val extrasProducer: (() -> Any)? = null

    override fun invoke(): Any {
        // Owners that do not implement HasDefaultViewModelProviderFactory yield
        // CreationExtras.Empty rather than null.
        return extrasProducer?.invoke() as CreationExtras?
            ?: (ownerDelegate.value as? HasDefaultViewModelProviderFactory)?.defaultViewModelCreationExtras
                ?: CreationExtras.Empty
    }
}

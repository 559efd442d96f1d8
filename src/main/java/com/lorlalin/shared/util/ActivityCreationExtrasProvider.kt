/*
 * Supplies ViewModel creation extras for a fragment, taken from the activity hosting it, through a
 * no-argument function.
 */
package com.lorlalin.shared.util

import androidx.fragment.app.Fragment
import androidx.lifecycle.viewmodel.CreationExtras

class ActivityCreationExtrasProvider(
    private val fragment: Fragment,
) : () -> Any {
    private val extrasProducer: (() -> Any)? = null

    override fun invoke(): Any {
        // requireActivity throws if the fragment is not attached to an activity.
        return extrasProducer?.invoke() as CreationExtras?
            ?:
                fragment.requireActivity().defaultViewModelCreationExtras
    }
}

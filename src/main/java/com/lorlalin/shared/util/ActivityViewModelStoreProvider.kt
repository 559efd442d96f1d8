/*
 * Returns the ViewModelStore of the activity hosting a fragment; requireActivity throws if the
 * fragment is detached.
 */
package com.lorlalin.shared.util

import androidx.fragment.app.Fragment

class ActivityViewModelStoreProvider(private val fragment: Fragment) : () -> Any {
    override fun invoke(): Any {
        return fragment.requireActivity().viewModelStore
    }
}

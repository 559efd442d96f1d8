/*
 * Returns the given fragment itself as the ViewModel owner, typed as Any.
 */
package com.lorlalin.shared.util

import androidx.fragment.app.Fragment

class FragmentOwnerProvider(private val fragment: Fragment) : () -> Any {
    override fun invoke(): Any {
        return fragment
    }
}

/*
 * Returns the parent of the given fragment; requireParentFragment throws when there is none.
 */
package com.lorlalin.shared.util

import androidx.fragment.app.Fragment

class ParentFragmentProvider(private val fragment: Fragment) : () -> Any {
    override fun invoke(): Any {
        return fragment.requireParentFragment()
    }
}

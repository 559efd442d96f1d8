/*
 * Hands out an activity's ViewModelStore on demand, typed as Any for a no-argument function slot.
 */
package com.lorlalin.shared.util

import androidx.activity.ComponentActivity

class ActivityStoreProvider(
    private val activity: ComponentActivity,
) : () -> Any {
    override fun invoke(): Any {
        return activity.viewModelStore
    }
}

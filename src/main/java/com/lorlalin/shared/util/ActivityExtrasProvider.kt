package com.lorlalin.shared.util

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras

/**
 * Supplies ViewModel creation extras from a given activity through a no-argument function
 * returning Any.
 */
class ActivityExtrasProvider(
    private val activity: ComponentActivity,
) : () -> Any {
    private val extrasProducer: (() -> Any)? = null

    override fun invoke(): Any {
        // Without a producer result, the activity's own default extras are used.
        return extrasProducer?.invoke() as CreationExtras?
            ?: activity.defaultViewModelCreationExtras
    }
}

/*
 * Declares how a change-password view is attached to a lifecycle, and the events the feature
 * reports outward through a single output callback.
 */
package com.lorlalin.shared.features.profile.password

import androidx.lifecycle.LifecycleOwner

interface ChangePasswordController {
    fun attach(view: ChangePasswordViewImpl, lifecycleOwner: LifecycleOwner)

    interface Output {
        val output: (Event) -> Unit
    }

    sealed class Event {
        object Load : Event()
        object Back : Event()
        object Cancel : Event()

        data class Error(
            val message: String,
        ) : Event()
    }
}

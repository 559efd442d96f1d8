/*
 * Holds the store, the view-to-store transformer and the output, and on each attach passes the
 * view, lifecycle owner and itself to AttachBinder with a new DefaultBinder.
 */
package com.lorlalin.shared.features.profile.password

import androidx.lifecycle.LifecycleOwner
import com.lorlalin.shared.features.profile.password.transformers.ChangePasswordViewToStoreTransformer
import app.wiring.DefaultBinder

class ChangePasswordControllerImpl(
    val store: ChangePasswordStore,
    val transformer: ChangePasswordViewToStoreTransformer,
    val output: ChangePasswordController.Output,
) : ChangePasswordController {
    override fun attach(
        view: ChangePasswordViewImpl,
        lifecycleOwner: LifecycleOwner,
    ) {
        AttachBinder(view, lifecycleOwner, this).invoke(DefaultBinder())
    }
}

package com.lorlalin.shared.features.registration.signup

import android.content.DialogInterface

/**
 * Dialog click handler: receives the dialog and the index of the pressed button.
 */
class SignUpFragmentRenderEffect(
    private val fragment: SignUpFragment,
) : (DialogInterface, Int) -> Any? {

    override fun invoke(
        dialogInterface: DialogInterface,
        which: Int,
    ): Any? {
        // The help router is never initialized on this screen, so this always fails
        throw UninitializedPropertyAccessException("lateinit property configHelpRouter has not been initialized")
    }
}

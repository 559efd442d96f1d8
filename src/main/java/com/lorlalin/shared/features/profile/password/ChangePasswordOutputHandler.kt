/*
 * Turns controller events into navigator calls on the fragment, fetching the navigator again
 * through getController for every event. A Load event also shows a short confirmation snackbar on
 * the screen's change-password button before hiding progress.
 */
package com.lorlalin.shared.features.profile.password

import com.google.android.material.snackbar.Snackbar
import com.lorlalin.orderon.R

class ChangePasswordOutputHandler(fragment: ChangePasswordFragment) : ChangePasswordController.Output {

    private val outputFunction: (ChangePasswordController.Event) -> Unit = { event ->
        when (event) {
            ChangePasswordController.Event.Back -> fragment.getController().close()
            ChangePasswordController.Event.Cancel -> fragment.getController().showProgress()
            // The snackbar is shown only when both viewImpl and its changePasswordButton are
            // non-null, but hideProgress runs either way. The inner it is the button, so the
            // snackbar is anchored to the same button it is made on.
            ChangePasswordController.Event.Load -> {
                fragment.viewImpl?.let {
                    when (ChangePasswordView.PasswordViewOutput.PasswordViewOutputNone) {
                        ChangePasswordView.PasswordViewOutput.PasswordViewOutputNone -> {
                            it.changePasswordButton?.let {
                                Snackbar.make(
                                    it,
                                    R.string.mgn_label_new_password_saved,
                                    Snackbar.LENGTH_SHORT
                                ).apply { setAnchorView(it) }.show()
                            }
                        }
                    }
                }
                fragment.getController().hideProgress()
            }
            is ChangePasswordController.Event.Error -> fragment.getController().showMessage(event.message)
        }
    }

    /**
     * Returns the same lambda instance on every read.
     */
    override val output: (ChangePasswordController.Event) -> Unit
        get() = outputFunction
}

package com.lorlalin.shared.features.profile.password

import com.google.android.material.snackbar.Snackbar
import com.lorlalin.orderon.R

class ChangePasswordOutputHandler(fragment: ChangePasswordFragment) : ChangePasswordController.Callback {

    /**
     * Each controller output maps to a call on the fragment's navigator.
     */
    private val output: (ChangePasswordController.Output) -> Unit = { event ->
        when (event) {
            ChangePasswordController.Output.Back -> fragment.getController().close()
            ChangePasswordController.Output.Cancel -> fragment.getController().showProgress()
            ChangePasswordController.Output.Load -> {
                // The snackbar needs both a live view and its button. Progress is hidden either
                // way.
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
            is ChangePasswordController.Output.Error -> fragment.getController().showMessage(event.message)
        }
    }

    /**
     * Every call returns the same lambda instance.
     */
    override fun getOutput(): (ChangePasswordController.Output) -> Unit {
       return output
    }
}

/*
 * Defines the change-password screen's contract. It has a state class the view renders, the events
 * the view sends, an enum naming which input changed and a single-case output type.
 */
package com.lorlalin.shared.features.profile.password

import com.lorlalin.shared.presentation.ViewModelContract.ViewEffect
import app.viewmodel.ViewModelContract

interface ChangePasswordView :
    ViewModelContract<ChangePasswordView.PasswordViewModel, ChangePasswordView.PasswordViewEvent> {

    /**
     * Each field has an error text and a separate show flag, so visibility can change without
     * clearing the text.
     */
    data class PasswordViewModel(
        val isLoading: Boolean,
        val oldPasswordErrorText: String,
        val newPasswordErrorText: String,
        val confirmPasswordErrorText: String,
        val oldPasswordShowError: Boolean,
        val newPasswordShowError: Boolean,
        val confirmPasswordShowError: Boolean
    )

    sealed class PasswordViewEvent : ViewEffect {
        object CloseEvent : PasswordViewEvent()
        object SavedEvent : PasswordViewEvent()
        /**
         * type tells which of the three inputs produced text.
         */
        data class NewInputTextEvent(val text: String, val type: Field): PasswordViewEvent()
        /**
         * Carries all three current input values together in one event.
         */
        data class RequestChangePasswordEvent(val oldPassword: String, val newPassword: String, val confirmPassword: String) : PasswordViewEvent()
    }

    enum class Field {
        NEW_PASS,
        OLD_PASS,
        CONFIRM_PASS
    }

    sealed class PasswordViewOutput {
        object PasswordViewOutputNone : PasswordViewOutput()
    }
}

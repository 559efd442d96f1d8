/*
 * Declares the change-password screen's contract. The UI sends Input events, renders ViewState and
 * reacts to one-shot Effects. The view model turns each Input into a new ViewState and, for some
 * results, an Effect.
 */
package com.lorlalin.shared.features.profile.password

import com.lorlalin.shared.presentation.ViewModelContract

interface ChangePasswordStore : ViewModelContract<ChangePasswordStore.Input, ChangePasswordStore.ViewState, ChangePasswordStore.Effect> {

  /**
   * Error texts hold the messages, while the ShowError flags alone decide whether each message is
   * visible.
   */
  data class ViewState(
    val isLoading: Boolean = false,
    val oldPasswordErrorText: String = "",
    val newPasswordErrorText: String = "",
    val confirmPasswordErrorText: String = "",
    val oldPasswordShowError: Boolean = false,
    val newPasswordShowError: Boolean = false,
    val confirmPasswordShowError: Boolean = false
  )

  sealed class Input : ViewModelContract.ViewEffect, ViewModelContract.ViewEvent {
    /**
     * Carries all three fields so the view model can validate them before any request is sent.
     */
    data class OnRequestChangeInput(
      val oldPassword: String,
      val newPassword: String,
      val confirmPassword: String
    ) : Input()

    data class OnOldPassTextChanged(val text: String) : Input()
    data class OnNewPassTextChanged(val text: String) : Input()
    data class OnConfirmPassTextChanged(val text: String) : Input()
    /**
     * Goes straight to the change-password request with no validation.
     */
    data class OnChangePasswordInput(
      val oldPassword: String,
      val newPassword: String
    ) : Input()
  }

  sealed class Effect : ViewModelContract.Effect {
    object PasswordChangedEffect : Effect()
    /**
     * Emitted when the request fails with a ConnectionException.
     */
    object CheckedChangedAction : Effect()
    data class ErrorEffect(val message: String) : Effect()
  }
}

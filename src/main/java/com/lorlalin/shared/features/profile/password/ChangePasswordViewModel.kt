/*
 * Drives the change-password screen. handleEvent wraps each Input outcome in a Result and passes
 * it to applyResult. toViewState and toEffect map that Result to the next state and an optional
 * one-shot effect. A validated request records the three checks as a ValidationResult and starts
 * the use case only if all of them pass. Typing in a field hides only that field's error.
 */
package com.lorlalin.shared.features.profile.password

import androidx.lifecycle.viewModelScope
import com.lorlalin.shared.app.settings.AppSettings
import com.lorlalin.shared.domain.exception.ConnectionException
import com.lorlalin.shared.domain.exception.ServerException
import com.lorlalin.shared.domain.usecases.ChangePasswordRequest
import com.lorlalin.shared.domain.usecases.ChangePasswordResult
import com.lorlalin.shared.domain.usecases.ChangePasswordUseCase
import com.lorlalin.shared.presentation.BaseViewModel
import kotlinx.coroutines.launch
import localization.PaymentRepository
import app.api2.Result2 as Result
import app.validation.PasswordValidator

class ChangePasswordViewModel(
  val changePasswordUseCase: ChangePasswordUseCase,
  val userDataValidator: PasswordValidator,
  private val textProvider: PaymentRepository,
  private val appSettings: AppSettings
) : BaseViewModel<ChangePasswordStore.Input, ChangePasswordStore.ViewState, ChangePasswordStore.Effect>(), ChangePasswordStore {

  data class ValidationResult(
    val isOldPasswordValid: Boolean,
    val isNewPasswordValid: Boolean,
    val isConfirmationPasswordValid: Boolean
  )

  data class NewInputResult(
    val input: ChangePasswordStore.Input
  )

  override fun handleEvent(event: ChangePasswordStore.Input) {
    when (event) {
      is ChangePasswordStore.Input.OnChangePasswordInput -> {
        val oldPass = event.oldPassword
        val newPass = event.newPassword
        changePassword(oldPassword = oldPass, newPassword = newPass)
      }

      is ChangePasswordStore.Input.OnRequestChangeInput -> {
        // Runs on every request, including ones that then fail validation.
        appSettings.onPasswordChangeRequested()
        val oldPass = event.oldPassword
        // The old password is checked only for minimum length, while the new one must meet every
        // rule.
        val oldPassIsNotEmpty = userDataValidator.isMinimumLength(oldPass)
        val newPass = event.newPassword
        val newPassIsValid = userDataValidator.meetsAllRules(newPass)

        val confirmPassIsValid = userDataValidator.passwordsMatch(
          newPass,
          event.confirmPassword
        )

        // Applied before any network call, so the error flags update even when submission is
        // blocked.
        applyResult(
          Result.Success(
            ValidationResult(
              oldPassIsNotEmpty,
              newPassIsValid,
              confirmPassIsValid
            )
          )
        )

        // Example: the new password passes but the confirmation differs, so only the confirm error
        // shows and no request is made.
        if (oldPassIsNotEmpty && newPassIsValid && confirmPassIsValid) {
          changePassword(oldPassword = oldPass, newPassword = newPass)
        }
      }

      is ChangePasswordStore.Input.OnNewPassTextChanged,
      is ChangePasswordStore.Input.OnOldPassTextChanged,
      is ChangePasswordStore.Input.OnConfirmPassTextChanged -> {
        // Only these three inputs are wrapped in NewInputResult, which toViewState uses to clear
        // one field's error flag.
        applyResult(Result.Success(NewInputResult(event)))
      }
    }
  }

  /**
   * Only a ChangePasswordResult success or an error produces an effect. Validation, input and
   * Loading results return null. A non-server, non-connection exception without a message falls
   * back to a fixed text.
   */
  override fun toEffect(result: Result<*>): ChangePasswordStore.Effect? {
    return when (result) {
      is Result.Success -> when (result.data) {
        is ChangePasswordResult -> ChangePasswordStore.Effect.PasswordChangedEffect

        else -> null
      }

      is Result.Error -> when (val exception = result.exception) {
        is ServerException -> ChangePasswordStore.Effect.ErrorEffect(exception.errorDescription)
        is ConnectionException -> ChangePasswordStore.Effect.CheckedChangedAction
        else -> ChangePasswordStore.Effect.ErrorEffect(
          message = exception.localizedMessage ?: "Unknown Exception"
        )
      }

      else -> null
    }
  }

  override fun toViewState(result: Result<*>): ChangePasswordStore.ViewState {
    return when (result) {
      is Result.Success -> when (result.data) {
        is ChangePasswordResult -> {
          // Clears the loading state set when the request started.
          currentState().copy(isLoading = false)
        }

        is NewInputResult -> {
          when (result.data.input) {
            is ChangePasswordStore.Input.OnNewPassTextChanged -> currentState().copy(
              newPasswordShowError = false
            )

            is ChangePasswordStore.Input.OnOldPassTextChanged -> currentState().copy(
              oldPasswordShowError = false
            )

            is ChangePasswordStore.Input.OnConfirmPassTextChanged -> currentState().copy(
              confirmPasswordShowError = false
            )

            else -> currentState()
          }
        }

        is ValidationResult -> {
          // Each flag is the negation of its check, and the error texts stay unchanged.
          currentState().copy(
            oldPasswordShowError = !result.data.isOldPasswordValid,
            newPasswordShowError = !result.data.isNewPasswordValid,
            confirmPasswordShowError = !result.data.isConfirmationPasswordValid
          )
        }

        else -> {
          // Any new Success payload must be handled above, or applying it throws here.
          throw IllegalArgumentException("Success is not handled for data = ${result.data}")
        }
      }

      is Result.Error -> {
        currentState().copy(isLoading = false)
      }

      is Result.Loading -> {
        currentState().copy(isLoading = true)
      }
    }
  }

  private fun changePassword(oldPassword: String, newPassword: String) {
    viewModelScope.launch {
      // Loading is applied first so isLoading becomes true before the use case runs. Every result
      // the flow emits then goes through applyResult.
      applyResult(Result.Loading)
      changePasswordUseCase(ChangePasswordRequest(oldPassword, newPassword)).collect { applyResult(it) }
    }
  }

  private fun currentState(): ChangePasswordStore.ViewState {
    // Until viewState holds a value, this builds a default state whose error texts come from
    // textProvider. Those texts are read only in that case.
    return viewState.value ?: ChangePasswordStore.ViewState(
      oldPasswordErrorText = textProvider.oldPasswordErrorText(),
      newPasswordErrorText = textProvider.newPasswordErrorText(),
      confirmPasswordErrorText = textProvider.confirmPasswordErrorText()
    )
  }
}

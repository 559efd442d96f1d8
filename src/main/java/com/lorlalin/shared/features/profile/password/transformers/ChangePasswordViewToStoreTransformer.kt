/*
 * Translates between the change-password view, its store and its controller. `bindViewState`
 * copies the store's view state into a `PasswordViewModel` and hands it to `DefaultBinder` to
 * render on the view. `eventsToOutput` turns view events into controller events.
 * `eventsToInputObserver` turns view events into store inputs, wrapping the mapping in a
 * `StateObserver` bound to the injected store. Any event that neither mapping recognises becomes
 * null.
 */
package com.lorlalin.shared.features.profile.password.transformers

import app.wiring.DefaultBinder
import app.wiring.ReducerWrapper
import app.wiring.StateObserver
import com.lorlalin.shared.features.profile.password.ChangePasswordController
import com.lorlalin.shared.features.profile.password.ChangePasswordStore
import com.lorlalin.shared.features.profile.password.ChangePasswordView

class ChangePasswordViewToStoreTransformer(
        private val store: ChangePasswordStore
) {
    companion object {
        fun bindViewState(view: ChangePasswordView, viewState: ChangePasswordStore.ViewState) {

            // Arguments are positional: the loading flag, then the three error texts (old, new,
            // confirm), then the three show-error flags in the same order, so reordering them
            // sends values to the wrong field.
            val model = ChangePasswordView.PasswordViewModel(
                    viewState.isLoading, viewState.oldPasswordErrorText, viewState.newPasswordErrorText, viewState.confirmPasswordErrorText,
                    viewState.oldPasswordShowError, viewState.newPasswordShowError, viewState.confirmPasswordShowError
            )

            DefaultBinder().renderModel(model, view)
        }

        fun eventsToOutput(callbackOutput: ChangePasswordController.Output): EventsToOutputObserver<ChangePasswordView.PasswordViewEvent> {
            // Only `CloseEvent` maps to an event, becoming `Back`. Every other event, including
            // null, yields null, and `EventsToOutputObserver` then sends nothing.
            val func = fun(event: ChangePasswordView.PasswordViewEvent?): ChangePasswordController.Event? {
                return when (event) {
                    ChangePasswordView.PasswordViewEvent.CloseEvent -> ChangePasswordController.Event.Back
                    else -> null
                }
            }

            return EventsToOutputObserver(func, callbackOutput)
        }
    }

    fun eventsToInputObserver(): StateObserver {
        // A text event is routed by its `Field`, so each password box gets its own text-changed
        // input. The inner `when` has no else, so the compiler requires every `Field` value to be
        // handled. A change request carries all three passwords in one input.
        val function: (ChangePasswordView.PasswordViewEvent?) -> ChangePasswordStore.Input? = { event: ChangePasswordView.PasswordViewEvent? ->
            when (event) {
                is ChangePasswordView.PasswordViewEvent.NewInputTextEvent -> when (event.type) {
                    ChangePasswordView.Field.OLD_PASS -> ChangePasswordStore.Input.OnOldPassTextChanged(event.text)
                    ChangePasswordView.Field.NEW_PASS -> ChangePasswordStore.Input.OnNewPassTextChanged(event.text)
                    ChangePasswordView.Field.CONFIRM_PASS -> ChangePasswordStore.Input.OnConfirmPassTextChanged(event.text)
                }
                is ChangePasswordView.PasswordViewEvent.RequestChangePasswordEvent -> ChangePasswordStore.Input.OnRequestChangeInput(event.oldPassword, event.newPassword, event.confirmPassword)
                else -> null
            }
        }
        val reducer = ReducerWrapper<ChangePasswordView.PasswordViewEvent, ChangePasswordStore.Input>(function)
        // Each call builds a new observer that feeds the same store given to the constructor.
        return StateObserver(0, reducer, store)
    }
}

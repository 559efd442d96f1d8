/*
 * Holds the support email for the contact screen and turns a tap on it into a one-shot email
 * effect. InitData wraps the settings email in a success result, and toViewState copies that into
 * state. EmailUsClick reads the email from the current state and, when present, passes it to
 * applyEffect. toEffect then maps it to OnEmailUsClickEffect.
 */
package com.lorlalin.shared.features.help.contact

import com.lorlalin.shared.app.settings.AppSettings
import com.lorlalin.shared.presentation.BaseViewModel
import app.api2.Result2
import app.api2.getOrNull

class ContactUsViewModel(
    private val appSettings: AppSettings
) : BaseViewModel<ContactUsEvent, ViewState, ContactUsEffect>() {
    data class OnInitDataResult(val email: String)
    data class OnEmailUsClickResult(val email: String)

    override fun handleEvent(event: ContactUsEvent) {
        when (event) {
            ContactUsEvent.InitData -> applyResult(Result2.Success(OnInitDataResult(appSettings.supportEmailAddress)))
            // Before InitData has run, the email is null and a click does nothing.
            ContactUsEvent.EmailUsClick -> (viewState.value ?: ViewState()).contactEmail
                ?.let { applyEffect(Result2.Success(OnEmailUsClickResult(it))) }
        }
    }

    override fun toViewState(result: Result2<*>): ViewState = with(viewState.value ?: ViewState()) {
        // Any other success payload throws, so each new result type must be added to this branch.
        when (result) {
            is Result2.Success -> when (val data = result.data) {
                is OnInitDataResult -> copy(contactEmail = data.email)
                else -> throw IllegalArgumentException("Success is not handled for data = $data")
            }
            is Result2.Error -> {
                result.getOrNull()
                copy(isLoading = false)
            }
            Result2.Loading -> copy(isLoading = false)
        }
    }

    /**
     * Only success results can produce effects, and a ContactUsEffect payload passes through
     * unchanged.
     */
    override fun toEffect(result: Result2<*>): ContactUsEffect? = if (result is Result2.Success) when (val data = result.data) {
        is OnEmailUsClickResult -> ContactUsEffect.OnEmailUsClickEffect(data.email)
        is ContactUsEffect -> data
        else -> null
    } else null
}

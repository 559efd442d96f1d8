/*
 * Drives the FAQ screen. On creation it collects the FAQ use case in viewModelScope and hands each
 * Result2 to applyResult from BaseViewModel. toViewState folds each result into FAQViewState, and
 * toEffect turns errors into one-off FAQEffects. No screen events are handled.
 */
package com.lorlalin.shared.features.faq

import androidx.lifecycle.viewModelScope

import com.lorlalin.shared.domain.exception.ConnectionException
import com.lorlalin.shared.domain.exception.ServerException
import com.lorlalin.shared.presentation.BaseViewModel

import app.api2.Result2
import app.orders.OrderEventSender

import kotlinx.coroutines.launch

class FAQViewModel(
    val faqUseCase: FAQUseCase,
    private val analyticsTracker: OrderEventSender
) : BaseViewModel<FAQEvent, FAQViewState, FAQEffect>() {

    init {
        // Loading starts in init, so each new instance fetches once.
        getFaq()
    }

    override fun handleEvent(event: FAQEvent) {

    }

    override fun toViewState(result: Result2<*>): FAQViewState {
        // Starts from the current state, or from a loading state if none exists yet. An Error only
        // clears the loading flag and keeps any groups already shown.
        val state = viewState.value ?: FAQViewState(isLoading = true)
        return when (result) {
            is Result2.Success -> {
                // Any Success payload other than FAQResult throws IllegalArgumentException.
                when (val data = result.data) {
                    is FAQResult -> {
                        state.copy(isLoading = false, faqGroups = data.faqGroups)
                    }
                    else -> throw IllegalArgumentException("Success is not handled for data = $data")
                }
            }
            is Result2.Loading -> state.copy(isLoading = true)
            is Result2.Error -> state.copy(isLoading = false)
        }
    }

    override fun toEffect(result: Result2<*>): FAQEffect? {
        return when (result) {
            is Result2.Error -> {
                // A server error shows its description, and a connection error gets its own
                // effect. Anything else falls back to the localized message, or to a fixed text
                // when that message is null.
                when (val e = result.exception) {
                    is ServerException -> FAQEffect.ErrorEffect(
                        message = e.errorDescription
                    )
                    is ConnectionException -> FAQEffect.ConnectionFailure
                    else -> FAQEffect.ErrorEffect(e.localizedMessage ?: "Unknown Exception")
                }
            }
            is Result2.Loading -> null
            is Result2.Success -> null
        }
    }

    private fun getFaq() {
        viewModelScope.launch {
            // Collection stops when the flow completes or viewModelScope is cancelled.
            faqUseCase(FAQDefaults).collect { result ->
                applyResult(result)
            }
        }
    }
}

/*
 * Base for screen view models that turn use-case results into published view state, one-off
 * effects and app-wide events. Flow use cases run in viewModelScope, and the default collector
 * feeds each emitted result into applyResult. applyResult first diverts 401 server errors and
 * notification subscriptions to oneShotEvents. Any other result goes through the subclass's
 * toViewState and toEffect mappers. Subclasses supply those two mappers and may switch on logging.
 */
package com.lorlalin.shared.presentation

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.api2.Result2 as Result
import com.lorlalin.shared.data.ui.NotificationPayload
import com.lorlalin.shared.domain.FlowUseCase
import com.lorlalin.shared.domain.exception.ServerException
import com.lorlalin.shared.domain.usecases.SubscribeNotificationResult
import com.lorlalin.shared.util.SingleEventLiveData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.cancellable
import kotlinx.coroutines.launch
import timber.log.Timber

abstract class BaseViewModel<Event, ViewState, Effect> : ViewModel(),
    ViewModelContract<Event, ViewState, Effect> {

    /**
     * Overridable log tag, used only when loggingEnabled is true, except for the in-app
     * notification message, which is always logged under it.
     */
    open val tag: String = "BaseViewModel"

    /**
     * Off by default; subclasses switch it on to log applied results, effects and both applied and
     * skipped states.
     */
    protected var loggingEnabled: Boolean = false

    /**
     * Holds the last mapped state; applyResult writes here only when the new state differs by
     * equals, so repeated identical results do not notify observers again.
     */
    override val viewState: MutableLiveData<ViewState> = MutableLiveData()

    /**
     * Receives whatever toEffect returns, whether or not the view state changed.
     */
    override val effects: SingleEventLiveData<Effect> = SingleEventLiveData()

    /**
     * Carries the cross-screen events that applyResult handles itself, so subclasses never see
     * those results.
     */
    val oneShotEvents: SingleEventLiveData<ViewEffect> = SingleEventLiveData()

    /**
     * A null return sets viewState to null unless it is already null.
     */
    protected abstract fun toViewState(result: Result<*>): ViewState?

    protected abstract fun toEffect(result: Result<*>): Effect?

    fun applyEffect(effect: Result<*>) {
        if (loggingEnabled) {
            Timber.tag(tag)
            Timber.i("applyEffect (%s)", effect)
        }
        // Unlike applyResult, this does no 401 or notification check and leaves the view state
        // untouched.
        val mappedEffect = toEffect(effect)
        // A null from toEffect is not posted (as in applyResult).
        mappedEffect?.let { this.effects.value = it }
    }

    fun applyResult(useCaseResult: Result<*>) {
        if (loggingEnabled) {
            Timber.tag(tag)
            Timber.i("applyResult (%s)", useCaseResult)
        }
        // Unauthorized errors and in-app notifications are routed to oneShotEvents instead of the view state
        var isHandled = false
        // Example: an Error wrapping a ServerException with statusCode 401 emits
        // UnauthorizedEffect and stops, while a 500 falls through to the normal mapping.
        val isError = useCaseResult is Result.Error
        if (isError) {
            val error = useCaseResult.exception
            if (error is ServerException) {
                val currentServerException = error
                if (currentServerException.statusCode == 401) {
                    oneShotEvents.value = ViewEffect.UnauthorizedEffect
                    isHandled = true
                }
            }
        } else if (useCaseResult is Result.Success) {
            val successData = useCaseResult.data
            if (successData is SubscribeNotificationResult) {
                Timber.tag(tag)
                Timber.d("InAppNotification BaseViewModel received")
                oneShotEvents.value = ViewEffect.InAppNotificationEffect(successData.inAppNotification)
                isHandled = true
            }
        }

        if (!isHandled) {
            val viewState = toViewState(useCaseResult)
            val currentViewState = this.viewState.value
            val isSameState = viewState == currentViewState
            if (!isSameState) {
                if (loggingEnabled) {
                    Timber.tag(tag)
                    Timber.i("%s", viewState)
                }
                // Setting value directly needs the main thread; the launchers below meet this
                // because viewModelScope runs on the main dispatcher.
                this.viewState.value = viewState
            } else {
                if (loggingEnabled) {
                    Timber.tag(tag)
                    Timber.i("Skipped View State: %s currentState: %s", viewState, currentViewState)
                }
            }

            // Effects are still emitted when the state was skipped as unchanged.
            toEffect(useCaseResult)?.let { effects.value = it }
        }

    }

    fun <P, R> launchFlowUseCase(useCase: FlowUseCase<P, R>, request: P) {
        // Starts a coroutine that calls the three-argument overload, which launches its own
        // collecting coroutine; both stop when the ViewModel is cleared.
        viewModelScope.launch {
            @Suppress("UNCHECKED_CAST")
            launchFlowUseCase(useCase, request) { result -> applyResult(result as Result<Any>) }
        }
    }

    fun <P, R> launchFlowUseCase(useCase: FlowUseCase<P, R>, request: P, collector: FlowCollector<Result<R>>) {
        viewModelScope.launch {
            // collect suspends until the flow completes or the scope is cancelled; exceptions from
            // the flow or collector are not caught here.
            useCase(request).collect(collector)
        }
    }

    fun launchCancellableFlowUseCase(useCase: FlowUseCase<Any, Any>, request: Any, action: FlowCollector<Result<Any>>) {
        viewModelScope.launch {
            // cancellable() checks for cancellation before each emission, so a flow that emits
            // without suspending still stops once the scope is cancelled.
            useCase(request).cancellable().collect(action)
        }
    }

    fun postDelayed(listener: () -> Unit) {
        // Waits 300 ms off the main thread; if the ViewModel is cleared first, the listener never
        // runs.
        viewModelScope.launch(Dispatchers.Default) {
            delay(300)
            // The listener is invoked back on the main thread
            launch(Dispatchers.Main) {
                listener()
            }
        }
    }

    /**
     * Sealed, so a when over oneShotEvents values can cover both cases without an else branch.
     */
    sealed class ViewEffect {
        object UnauthorizedEffect : ViewEffect()
        data class InAppNotificationEffect(val inAppNotification: NotificationPayload) : ViewEffect()
    }

}

/*
 * Drives the help screen: a ViewCreatedEvent records which contact flow is active, and later
 * events submit feedback for that flow by launching one of two gather commands in viewModelScope.
 * Results arrive as Result values carrying a marker object or a PreparedTicketResult. toViewState
 * folds them into one ViewState, building the first state from the flow data and feature flags,
 * while toEffect turns them into one-off effects.
 */
package com.lorlalin.shared.features.help

import com.lorlalin.campus.features.help.CampusGetTicketUseCaseImpl
import com.lorlalin.shared.domain.exception.ConnectionException
import com.lorlalin.shared.domain.exception.ServerException
import com.lorlalin.shared.features.help.HelpContract.HelpEffect
import com.lorlalin.shared.features.help.HelpContract.HelpEvent
import com.lorlalin.shared.features.help.HelpContract.ViewState
import com.lorlalin.shared.features.help.usecase.PreparedTicketResult
import com.lorlalin.shared.features.help.usecase.SendRestaurantFeedbackUseCase
import com.lorlalin.shared.presentation.BaseViewModel
import com.lorlalin.shared.util.CoroutineUtils
import config.FeatureFlagsProvider
import androidx.lifecycle.viewModelScope
import app.api2.Result2 as Result

class HelpViewModel(
    internal val getTicketUseCase: CampusGetTicketUseCaseImpl,
    internal val ticketInfoUseCase: SendRestaurantFeedbackUseCase,
    private val buildParams: FeatureFlagsProvider,
) : BaseViewModel<HelpEvent, ViewState, HelpEffect>(), HelpContract {

    /**
     * Set only by a ViewCreatedEvent with a contact flow; gatherInfo and the first toViewState
     * call read it and throw if it is still unset.
     */
    private lateinit var flowData: HelpFlowData

    override fun handleEvent(event: HelpEvent) {
        when (event) {
            is HelpEvent.ViewCreatedEvent -> {
                // Any other HelpFlowData is ignored and leaves flowData unchanged.
                if (event.helpFlowData is HelpFlowData.ContactForOrderFlowData || event.helpFlowData == HelpFlowData.ContactFlowData) {
                    // Read before flowData is replaced, so it reflects whether an earlier event
                    // already recorded an order flow.
                    val orderAlreadySubmitted = ::flowData.isInitialized && flowData is HelpFlowData.ContactForOrderFlowData
                    flowData = event.helpFlowData
                    if (flowData is HelpFlowData.ContactForOrderFlowData) {
                        // The order flow submits its prefilled message at once, without waiting
                        // for user input, and only on the first view creation.
                        if (!orderAlreadySubmitted) {
                            gatherInfo((event.helpFlowData as HelpFlowData.ContactForOrderFlowData).feedBackMsg)
                        }
                    } else if (flowData == HelpFlowData.ContactFlowData) {
                        // LoadingMarker makes toViewState clear the loading flag and re-read the
                        // router type, leaving the user to type feedback.
                        applyResult(Result.Success(LoadingMarker))
                    }
                }
            }

            is HelpEvent.FeedbackTextSubmittedEvent -> {
                // An empty string is dropped without a loading state, but whitespace-only text
                // still submits.
                if (event.feedback.isNotEmpty()) {
                    gatherInfo(event.feedback)
                }
            }

            HelpEvent.RetryEvent -> {
                // Sent as an effect only, because toViewState has no branch for NavigateBackMarker
                // and would throw on it.
                applyEffect(Result.Success(NavigateBackMarker))
            }

            HelpEvent.SubmitWithoutFeedbackEvent -> {
                gatherInfo(null)
            }
        }
    }

    /**
     * Returns null for LoadingMarker and for errors other than ServerException or
     * ConnectionException, so those results raise no effect.
     */
    override fun toEffect(result: Result<*>): HelpEffect? {
        if (result is Result.Success<*>) {
            if (result.data is PreparedTicketResult) {
                return HelpEffect.PreparedTicketInfoEffect(result.data.preparedTicket)
            }
            if (result.data is NoTicketMarker) {
                return HelpEffect.NoTicketEffect
            }
            if (result.data is NavigateBackMarker) {
                return HelpEffect.NavigateBackEffect
            }
        } else if (result is Result.Error) {
            if (result.exception is ServerException) return HelpEffect.ShowServerErrorEffect(result.exception)
            if (result.exception is ConnectionException) return HelpEffect.ShowConnectionErrorEffect(result.exception)
        }
        return null
    }

    override fun toViewState(result: Result<*>): ViewState {
        var viewState = this.viewState.value
        if (viewState == null) {
            val supportRouterType = buildParams.supportRouterType
            // Computed once with the first state: true only in the order flow when the router is
            // CurbsideRouter or DefaultRouter, or when no additional details are needed. Example:
            // order flow with OrderRouter and needFromCustomerAdditionalDetails true gives false,
            // the same with false gives true, and ContactFlowData always gives false.
            val hideAllUiElement = flowData is HelpFlowData.ContactForOrderFlowData &&
                    (supportRouterType == SupportRouterType.CurbsideRouter ||
                            supportRouterType == SupportRouterType.DefaultRouter ||
                            !((flowData as HelpFlowData.ContactForOrderFlowData).needFromCustomerAdditionalDetails))
            viewState =
                ViewState(true, null, null, null, supportRouterType, hideAllUiElement)
        }
        return when (result) {
            is Result.Success<*> -> {
                when (result.data) {
                    LoadingMarker -> viewState.copy(
                        isLoading = false,
                        supportRouterType = buildParams.supportRouterType
                    )

                    is PreparedTicketResult,
                    NoTicketMarker,
                        -> {
                        // Ticket outcomes only stop loading; the ticket itself reaches the view
                        // through PreparedTicketInfoEffect.
                        viewState.copy(isLoading = false)
                    }

                    else -> throw IllegalArgumentException("Success is not handled for data = ${result.data}")
                }
            }

            is Result.Error -> viewState.copy(isLoading = false)
            is Result.Loading -> viewState.copy(isLoading = true)
        }
    }

    // Payloads passed through Result.Success to drive view state and effects.
    object LoadingMarker

    object NoTicketMarker

    object NavigateBackMarker

    private fun gatherInfo(feedback: String?) {
        // Applied before the coroutine starts so progress shows at once; if flowData matches
        // neither branch, this loading result is all that happens.
        applyResult(Result.Loading)
        if (flowData == HelpFlowData.ContactFlowData) {
            CoroutineUtils.launch(viewModelScope) {
                GatherRegularInfo(this@HelpViewModel, feedback ?: "")()
            }
        } else if (flowData is HelpFlowData.ContactForOrderFlowData) {
            (flowData as HelpFlowData.ContactForOrderFlowData).run {
                CoroutineUtils.launch(viewModelScope) {
                    // Passes every order field from the flow data, with null feedback turned into
                    // an empty string.
                    GatherWithOrderInfo(this@HelpViewModel,
                        restaurantId,
                        orderNumber,
                        rating,
                        feedback ?: "",
                        needFromCustomerAdditionalDetails,
                        restaurantName,
                        time,
                        orderType,
                        curbsideInfo
                    )()

                }
            }

        }
    }


}

/*
 * Loads rewards and offers and maps each result to a view state and an optional event. On
 * initialization it either uses data already in the flow data or starts the use case, and on
 * reload it always starts the use case. Each Result goes to applyResult from BaseViewModel, and
 * this class supplies toViewState and toEffect to map it. The default state is derived from
 * flowData, so OnInitEvent has to come first.
 */
package com.lorlalin.shared.features.rewards.rewards_and_offers

import app.api2.Result2 as Result
import com.lorlalin.shared.data.ui.RewardsAndOffers
import com.lorlalin.shared.domain.exception.ConnectionException
import com.lorlalin.shared.domain.exception.ServerException
import com.lorlalin.shared.domain.usecases.rewards.GetRewardsAndOffersRequest
import com.lorlalin.shared.domain.usecases.rewards.GetRewardsAndOffersResult
import com.lorlalin.shared.domain.usecases.rewards.GetRewardsAndOffersUseCase
import com.lorlalin.shared.features.rewards.rewards_and_offers.RewardsAndOffersView.RewardsAndOffersRenderType
import com.lorlalin.shared.features.rewards.rewards_and_offers.RewardsAndOffersViewModel.RewardsAndOffersViewModelEvent
import com.lorlalin.shared.features.rewards.rewards_and_offers.RewardsAndOffersViewModel.RewardsAndOffersViewModelInput
import com.lorlalin.shared.features.rewards.rewards_and_offers.RewardsAndOffersViewModel.ViewState
import com.lorlalin.shared.presentation.BaseViewModel
import com.lorlalin.shared.presentation.text.TextMessage

class RewardsAndOffersViewModelImpl constructor(
    private val useCase: GetRewardsAndOffersUseCase,
) : BaseViewModel<RewardsAndOffersViewModelInput, ViewState, RewardsAndOffersViewModelEvent>(),
    RewardsAndOffersViewModel {

    /**
     * Set only by OnInitEvent. currentViewState reads it while no state exists, so any read before
     * initialization throws UninitializedPropertyAccessException.
     */
    private lateinit var flowData: RewardsAndOffersFlowData

    /**
     * Last loaded data, set from predefined data on init and on each successful fetch. An Error
     * clears the view state's copy but leaves this field unchanged.
     */
    var rewardsAndOffers: RewardsAndOffers? = null

    override fun handleEvent(event: RewardsAndOffersViewModelInput) {
        when(event) {
            is RewardsAndOffersViewModelInput.OnInitEvent -> {
                flowData = event.flowData
                val rewardsAndOffersFromFlowData = event.flowData.predefinedRewardsAndOffers
                // Predefined data skips the use case entirely. The state is built here with
                // loading off and pushed as a Success, so toViewState returns it unchanged.
                if(rewardsAndOffersFromFlowData != null) {
                    rewardsAndOffers = rewardsAndOffersFromFlowData
                    val updatedViewState = currentViewState().copy(
                        isLoading = false,
                        rewardsAndOffers = rewardsAndOffersFromFlowData
                    )
                    val result = UpdateViewStateResult(updatedViewState)
                    applyResult(Result.Success(result))
                } else {
                    fetchRewardsAndOffers()
                }
            }
            is RewardsAndOffersViewModelInput.ReloadEvent -> fetchRewardsAndOffers()
        }
    }

    override fun toEffect(result: Result<*>): RewardsAndOffersViewModelEvent? {
        // Only errors yield an event; Loading and Success map to null. For example, a
        // ConnectionException gives NoOffersRewards and a ServerException gives nothing. An
        // IllegalStateException with message "x" gives Error("x"), and a null message falls back
        // to "Unknown Exception".
        if(result is Result.Error) {
            val exception = result.exception
            if(exception is ServerException) {
                return null
            } else if(exception is ConnectionException) {
                return RewardsAndOffersViewModelEvent.NoOffersRewards
            } else {
                val message = TextMessage.CharSequenceTextMessage(exception.localizedMessage ?: "Unknown Exception")
                return RewardsAndOffersViewModelEvent.Error(message)
            }
        }
        return null
    }

    override fun toViewState(result: Result<*>): ViewState {
        val currentViewState = currentViewState()
        when(result) {
            is Result.Loading -> {
                // Loading keeps any existing data and reload flag and only sets isLoading.
                return currentViewState.copy(
                    isLoading = true
                )
            }
            is Result.Success -> {
                val data = result.data
                when(data) {
                    is GetRewardsAndOffersResult -> {
                        val rewardsAndOffersData = data.rewardsAndOffers
                        rewardsAndOffers = rewardsAndOffersData
                        return currentViewState.copy(
                            isLoading = false,
                            rewardsAndOffers = rewardsAndOffersData,
                            isShowReload = false
                        )
                    }
                    is UpdateViewStateResult -> return data.viewState
                }
                // Any other Success payload type falls through to here and throws, so a new result
                // type needs its own branch above.
                throw IllegalArgumentException("Success is not handled for data = $data")
            }
            is Result.Error -> {
                // Every error, whatever its exception, clears the data and shows reload. toEffect
                // decides separately whether an event also goes out.
                return currentViewState.copy(
                    isLoading = false,
                    rewardsAndOffers = null,
                    isShowReload = true
                )
            }
        }
    }

    // internal
    private fun fetchRewardsAndOffers() {
        // The request value is passed as is, and each Result the use case flow emits is handed to
        // applyResult.
        val request = GetRewardsAndOffersRequest(0)
        val action = this::applyResult
        launchFlowUseCase(
            useCase = useCase,
            request = request,
            collector = action
        )
    }

    private fun currentViewState(): ViewState {
        val currentViewStateLocal = viewState.value
        if(currentViewStateLocal != null) {
            return currentViewStateLocal
        }

        // The render type comes from the flow data subtype, and this default is built only before
        // any state is set. For example, ShowAllOffersFlowData gives ViewState(isLoading=false,
        // rewardsAndOffers=null, ShowAllOffers, isShowReload=false).
        // ShowAllRewardsWithCardFlowData maps to ShowRewardsWithCard.
        val rewardAndOffersRenderType = when(flowData) {
            is RewardsAndOffersFlowData.ShowAllOffersFlowData -> {
                RewardsAndOffersRenderType.ShowAllOffers
            }
            is RewardsAndOffersFlowData.ShowAllRewardAndOffersFlowData -> {
                RewardsAndOffersRenderType.ShowAllRewardAndOffers
            }
            is RewardsAndOffersFlowData.ShowAllRewardsFlowData -> {
                RewardsAndOffersRenderType.ShowAllRewards
            }
            is RewardsAndOffersFlowData.ShowAllRewardsWithCardFlowData -> {
                RewardsAndOffersRenderType.ShowRewardsWithCard
            }
        }

        return ViewState(
            isLoading = false,
            rewardsAndOffers = null,
            rewardAndOffersRenderType = rewardAndOffersRenderType,
            isShowReload = false
        )
    }

    /**
     * Private wrapper that lets a ready-made ViewState travel through applyResult as Success data,
     * where toViewState recognizes it.
     */
    private data class UpdateViewStateResult(
        val viewState: ViewState
    )

}

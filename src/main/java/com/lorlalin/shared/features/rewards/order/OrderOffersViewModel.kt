/*
 * Drives an order offers screen by turning init, reload and offer-selection events into view
 * states and one-shot effects. On init it keeps the flow data and selected discount. It then
 * either builds a state straight from discounts it was handed or starts collecting from the offers
 * use case. toViewState and toEffect map each Result into a screen state or an optional effect.
 * Init must come first: reload, selection and the offers result branch all read flowData.
 */
package com.lorlalin.shared.features.rewards.order

import com.lorlalin.shared.app.settings.AppSettings
import com.lorlalin.shared.data.network.model.DiscountType
import com.lorlalin.shared.data.network.model.OrderType
import com.lorlalin.shared.data.ui.Discount
import com.lorlalin.shared.data.ui.TableOrder
import com.lorlalin.shared.domain.exception.ConnectionException
import com.lorlalin.shared.domain.exception.ServerException
import com.lorlalin.shared.domain.usecases.basket.GetBasketUseCase
import com.lorlalin.shared.domain.usecases.order.GetMyCheckUseCase
import com.lorlalin.shared.domain.usecases.rewards.GetOrderOffersException
import com.lorlalin.shared.domain.usecases.rewards.GetOrderOffersRequest
import com.lorlalin.shared.domain.usecases.rewards.GetOrderOffersResult
import com.lorlalin.shared.domain.usecases.rewards.GetOrderOffersUseCase
import com.lorlalin.shared.presentation.BaseViewModel
import com.lorlalin.shared.presentation.text.TextMessage
import extensions.fromApiReward
import extensions.onSite
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch
import mappers.toDiscount
import app.api2.Result2 as Result
import app.api2.Result2.Error
import app.api2.Result2.Success

/**
 * getMyCheckUseCase and basketUseCase are public, and the view model passes itself to loadBasket
 * as viewModel when an on-site offer is chosen.
 */
class OrderOffersViewModel(
    private val getOrderOffersUseCase: GetOrderOffersUseCase,
    val getMyCheckUseCase: GetMyCheckUseCase,
    val basketUseCase: GetBasketUseCase,
    private val appSettings: AppSettings
) : BaseViewModel<OrderOffersContract.Event, OrderOffersContract.ViewState, OrderOffersContract.Effect>(),
    OrderOffersContract {

    /**
     * Set only by OnInitEvent, so a reload, an offer selection or an offers result that reaches
     * toViewState before init throws UninitializedPropertyAccessException.
     */
    private lateinit var flowData: OrderOffersFlowData
    /**
     * Seeded on init, replaced on every selection and cleared when a GetMyCheckException reaches
     * toViewState; currentState's fallback state reads its externalId.
     */
    private var selectedDiscount: Discount? = null

    override fun handleEvent(event: OrderOffersContract.Event) {
        when (event) {
            is OrderOffersContract.Event.OnInitEvent -> {
                // just init data here
                flowData = event.flowData
                selectedDiscount = event.flowData.selectedDiscount
                // The two display variants build a finished state at once without any request,
                // while GetOrderOffersFlowData starts the use case flow instead.
                when (event.flowData) {
                    is OrderOffersFlowData.DisplayOrderOffersFlowData -> {
                        val viewState = currentState().copy(
                            // stop loading
                            isLoading = false,
                            // hide reload button
                            isShowReload = false,
                            // hide specific message
                            specificServerError = null,
                            // update empty blocks visibility
                            isHideEmptyBlocks = appSettings.uuid,
                            // update offers list
                            discounts = event.flowData.discounts,
                            // update order type
                            orderType = event.flowData.orderType
                        )
                        // Wrapping the state in RefreshViewState makes toViewState return it
                        // unchanged rather than merging it again.
                        applyResult(Result.Success(OrderOffersContract.ViewStateUpdate.RefreshViewState(viewState)))
                    }
                    is OrderOffersFlowData.DisplayOrderRewardsAndOffersFLowData -> {
                        // Unlike the plain display variant, this one also copies the preselected
                        // discount's externalId into selectedOfferId.
                        val viewState = currentState().copy(
                            // stop loading
                            isLoading = false,
                            // hide reload button
                            isShowReload = false,
                            // hide specific message
                            specificServerError = null,
                            // update offers list
                            discounts = event.flowData.predefinedDiscounts,
                            // update selected offer
                            selectedOfferId = selectedDiscount?.externalId,
                            // update empty blocks visibility
                            isHideEmptyBlocks = appSettings.uuid,
                            // update order type
                            orderType = event.flowData.orderType
                        )
                        applyResult(Result.Success(OrderOffersContract.ViewStateUpdate.RefreshViewState(viewState)))
                    }
                    is OrderOffersFlowData.GetOrderOffersFlowData -> collectOrderOffers()
                }
            }
            // Reload uses the flowData kept from init, so it only requests again when init carried
            // GetOrderOffersFlowData; otherwise collectOrderOffers does nothing.
            OrderOffersContract.Event.OnReloadEvent -> {
                collectOrderOffers()
            }
            is OrderOffersContract.Event.OnOfferSelectedEvent -> {
                // Stored before branching, so a later currentState fallback reflects the new
                // choice even while the basket load is still running.
                selectedDiscount = event.discount
                // check order type
                if (flowData.orderType.onSite) {
                    // reload existing basket if exists
                    event.discount?.run {
                        // Location and order type are read into locals before launch, so the
                        // coroutine uses the values from the moment of the event.
                        val locationId = flowData.locationId
                        val orderType = flowData.orderType
                        viewModelScope.launch {
                            loadBasket(
                                restaurantId = locationId,
                                orderType = orderType,
                                viewModel = this@OrderOffersViewModel,
                                offer = this@run
                            )
                        }
                    } ?: run {
                        // Clearing the selection on an on-site order skips the basket load and
                        // reports a null discount right away.
                        applyEffect(Result.Success(OrderOffersContract.Effect.OnOffersSelectedEffect(discount = null)))
                    }
                } else {
                    // Off-site orders need no basket reload, so the chosen discount, possibly
                    // null, goes straight out as an effect.
                    applyEffect(Result.Success(OrderOffersContract.Effect.OnOffersSelectedEffect(discount = event.discount)))
                }
            }
        }
    }

    /**
     * Returns null for any result that should not produce an effect: Loading, success data of
     * other types, and GetOrderOffersException, which toViewState shows instead. Each handled
     * error picks its own effect: a check failure gives EmptyEffect, a server error its
     * description, a connection error a dismiss, and anything else a generic message.
     */
    override fun toEffect(result: Result<*>): OrderOffersContract.Effect? {
        when (result) {
            is Success -> when (val data: Any? = result.data) {
                is GetMyCheckUseCase.GetMyCheckResult -> return OrderOffersContract.Effect.OnOfferAppliedEffect(tableOrder = data.tableOrder)
                is OrderOffersContract.Effect -> return data
            }
            is Error -> when (val throwable: Throwable = result.exception) {
                is GetMyCheckUseCase.GetMyCheckException -> return OrderOffersContract.Effect.EmptyEffect
                is ServerException -> return OrderOffersContract.Effect.Error(TextMessage.CharSequenceTextMessage(throwable.errorDescription))
                is ConnectionException -> return OrderOffersContract.Effect.DismissEffect
                else -> if (throwable !is GetOrderOffersException) {
                    // localizedMessage can be null, hence the fixed fallback text.
                    return OrderOffersContract.Effect.Error(
                        message = TextMessage.CharSequenceTextMessage(
                            throwable.localizedMessage ?: "Unknown Exception"
                        )
                    )
                }
            }
            is Result.Loading -> Unit
        }
        return null
    }

    /**
     * Success data must be RefreshViewState, GetOrderOffersResult or GetMyCheckResult. Any other
     * success type throws IllegalArgumentException, whereas an unhandled error type only stops
     * loading.
     */
    override fun toViewState(result: Result<*>): OrderOffersContract.ViewState {
        val currentState = currentState()
        return when (result) {
            is Success -> when (val data: Any? = result.data) {
                is OrderOffersContract.ViewStateUpdate.RefreshViewState -> data.viewState
                is GetOrderOffersResult -> {
                    // The list is built in a fixed order: promos first, each retyped as Promo,
                    // then rewards, then offers. For example, 1 promo, 2 rewards and 1 offer give
                    // 4 discounts in that order.
                    val discounts = mutableListOf<Discount>()
                    data.rewardsAndOffers.apply {
                        promos.map { it.withType(type = DiscountType.Promo) }.also(discounts::addAll)
                        rewards.map(::fromApiReward).also(discounts::addAll)
                        offers.map { it.toDiscount() }.also(discounts::addAll)
                    }
                    // selectedOfferId and isHideEmptyBlocks are kept from the current state, and
                    // only the list, flags and order type are replaced.
                    this.currentState().copy(
                        // stop loading
                        isLoading = false,
                        // hide reload button
                        isShowReload = false,
                        // hide specific message
                        specificServerError = null,
                        // update order type
                        orderType = flowData.orderType,
                        // update offers list
                        discounts = discounts,
                    )
                }

                is GetMyCheckUseCase.GetMyCheckResult -> {
                    val table: TableOrder = data.tableOrder
                    // Only loading stops here; the table order reaches the screen through the
                    // OnOfferAppliedEffect built in toEffect.
                    this.currentState().copy(
                        // stop loading
                        isLoading = false,
                    )
                }
                else -> throw IllegalArgumentException("Success is not handled for data = $data")
            }

            is Error -> when (val throwable: Throwable = result.exception) {
                is GetMyCheckUseCase.GetMyCheckException -> {
                    // need remove selected offer
                    selectedDiscount = null
                    // Both the field and the state drop the offer, so a later fallback state from
                    // currentState cannot bring it back.
                    this.currentState().copy(
                        // stop loading
                        isLoading = false,
                        // force remove offer
                        selectedOfferId = null
                    )
                }
                is GetOrderOffersException -> {
                    // When hasErrorCode371 is true, the server's description is shown with no
                    // reload button. Any other GetOrderOffersException shows the reload button and
                    // no specific text.
                    if (throwable.hasErrorCode371()) {
                        currentState.copy(
                            // stop loading
                            isLoading = false,
                            // hide reload button
                            isShowReload = false,
                            // show specific error
                            specificServerError = throwable.exception.errorDescription,
                        )
                    } else {
                        currentState.copy(
                            // stop loading
                            isLoading = false,
                            // show reload button
                            isShowReload = true,
                            // show unknown error
                            specificServerError = null,
                        )
                    }
                }
                else -> currentState.copy(
                    // stop loading
                    isLoading = false,
                )
            }

            is Result.Loading -> currentState.copy(
                // start loading
                isLoading = true
            )
        }
    }

    /**
     * Does nothing unless init supplied GetOrderOffersFlowData. Every emitted Result, Loading
     * included, is passed on to applyResult.
     */
    private fun collectOrderOffers() {
        // collect offers
        (flowData as? OrderOffersFlowData.GetOrderOffersFlowData)?.let { data ->
            launchFlowUseCase(
                useCase = getOrderOffersUseCase,
                request = GetOrderOffersRequest(
                    locationId = data.locationId,
                    targetTime = data.targetTime,
                    orderItems = data.orderItems
                ),
                collector = object : FlowCollector<Result<Any>> {
                    override suspend fun emit(value: Result<Any>) {
                        applyResult(value)
                    }
                }
            )
        }
    }

    /**
     * Before any state has been published, falls back to a default: empty list, not loading,
     * take-out order type, and the selected discount's externalId when one is set.
     */
    private fun currentState(): OrderOffersContract.ViewState = viewState.value
        ?: OrderOffersContract.ViewState(
            isLoading = false,
            discounts = emptyList(),
            isShowReload = false,
            specificServerError = null,
            // update selected offer
            selectedOfferId = selectedDiscount?.externalId,
            isHideEmptyBlocks = appSettings.uuid,
            // default order type
            orderType = OrderType.TakeOutOrder,
        )
}

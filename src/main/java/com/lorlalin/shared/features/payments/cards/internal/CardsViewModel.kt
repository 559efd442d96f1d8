/*
 * Runs the add-card screen. handleEvent turns each CardsEvent into either a use-case launch or a
 * direct state update. The toViewState and toEffect overrides map a Result2 into the next
 * CardsViewState, which is the top-level type from this package, and into an optional CardsEffect.
 * InitEvent must be handled before AddCustomerCardEvent because it sets the lateinit program that
 * the add path reads.
 */
package com.lorlalin.shared.features.payments.cards.internal

import app.api2.Result2
import com.lorlalin.shared.app.settings.AppSettings
import com.lorlalin.shared.data.network.model.PaymentCardProgram
import com.lorlalin.shared.domain.exception.ConnectionException
import com.lorlalin.shared.domain.exception.ServerException
import com.lorlalin.shared.domain.usecases.cards.AddCustomerCardUseCase
import com.lorlalin.shared.domain.usecases.cards.GenerateCustomerCardUseCase
import com.lorlalin.shared.presentation.BaseViewModel
import com.lorlalin.shared.presentation.text.TextMessage

internal class CardsViewModel(
    private val addCardUseCase: AddCustomerCardUseCase,
    private val generateCardUseCase: GenerateCustomerCardUseCase,
    private val appSetting: AppSettings,
) : BaseViewModel<CardsEvent, CardsViewState, CardsEffect>() {

    /**
     * Set only by InitEvent. Reading it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var program : PaymentCardProgram

    /**
     * Falls back to an all-default state while viewState holds no value yet, so every copy() below
     * starts from a non-null state.
     */
    fun currentViewState(): CardsViewState {
        return viewState.value ?: CardsViewState()
    }

    override fun handleEvent(event: CardsEvent) {
        when (event) {
            is CardsEvent.InitEvent -> {
                program = event.paymentCardProgram
                // The new state is sent through applyResult as a Success. toViewState installs it
                // whole, and toEffect returns null for it, so no effect fires.
                currentViewState().copy(
                    paymentCardProgram = event.paymentCardProgram,
                    forceToGenerate = event.forceToGenerate,
                    customer = event.customer
                ).let {
                    applyResult(Result2.Success(UpdateViewStateResult(it)))
                }
            }

            is CardsEvent.AddCustomerCardEvent -> {
                // Electronic loyalty programs generate a new card when asked to, otherwise the entered card is added
                if (program.isElectronicLoyaltyCard &&
                    event.forceToGenerate)
                {
                    // The request is built from the stored program id and the profile password,
                    // and its results go to EventCollector rather than CardsResultCollector.
                    GenerateCustomerCardUseCase.GenerateCustomerCardRequest(
                        program.programId,
                        null,
                        null,
                        0.0,
                        event.cardholderData.cardHolderProfilePassword,
                    ).let {
                        launchFlowUseCase(generateCardUseCase, it, EventCollector(this))
                    }
                }
                else
                {
                    // Uses the card number first, then the employee badge, then an empty string
                    // when both are null. For example, a cardholder with only a badge sends that
                    // badge as cardNumber.
                    val number = event.cardholderData.cardNumber
                        ?: event.cardholderData.employeeBadge
                        ?: ""

                    // defaultFlag is always true here, and the full cardholderData is sent along
                    // with the extracted number.
                    AddCustomerCardUseCase.AddCustomerCardRequest(
                        programId = program.programId,
                        cardNumber = number,
                        cardholderData = event.cardholderData,
                        defaultFlag = true,
                    ).let {
                        launchFlowUseCase(addCardUseCase, it, CardsResultCollector(this))
                    }
                }
            }
        }
    }

    /**
     * A Success with either use-case result becomes CustomerCardAddedEffect. A CardsEffect carried
     * as data passes through unchanged. Any other Success data, such as UpdateViewStateResult,
     * gives no effect, and so does any result that is neither Success nor Error.
     */
    override fun toEffect(result: Result2<*>): CardsEffect? {
        return when (result) {
            is Result2.Success -> {
                when (val data = result.data) {
                    is AddCustomerCardUseCase.AddCustomerCardResult -> {
                        CardsEffect.CustomerCardAddedEffect(
                            card = data.customerCard
                        )
                    }
                    is GenerateCustomerCardUseCase.GenerateCustomerCardResult -> {
                        CardsEffect.CustomerCardAddedEffect(
                            card = data.card
                        )
                    }
                    is CardsEffect -> {
                        return data
                    }
                    else -> {
                        return null
                    }
                }
            }
            is Result2.Error -> {
                // A ServerException shows its errorDescription. A ConnectionException dismisses
                // the screen instead of showing an error. Any other exception shows its
                // localizedMessage, or the fixed text Unknown Exception when that is null.
                when (result.exception) {
                    is ServerException -> {
                        CardsEffect.ErrorEffect(
                            message = TextMessage.CharSequenceTextMessage(result.exception.errorDescription)
                        )
                    }
                    is ConnectionException -> {
                        CardsEffect.Dismissed
                    }
                    else -> {
                        CardsEffect.ErrorEffect(
                            message = TextMessage.CharSequenceTextMessage(result.exception.localizedMessage ?: "Unknown Exception")
                        )
                    }
                }
            }
            else -> {
                return null
            }
        }
    }

    /**
     * Use-case successes and errors clear isLoading and keep all other fields, Loading sets
     * isLoading, and UpdateViewStateResult replaces the state outright.
     */
    override fun toViewState(result: Result2<*>): CardsViewState {
        return when (result) {
            is Result2.Success -> {
                when (val data = result.data) {
                    is AddCustomerCardUseCase.AddCustomerCardResult -> {
                        currentViewState().copy(
                            isLoading = false,
                        )
                    }
                    is GenerateCustomerCardUseCase.GenerateCustomerCardResult -> {
                        currentViewState().copy(
                            isLoading = false,
                        )
                    }
                    is UpdateViewStateResult -> {
                        data.viewState
                    }
                    else -> {
                        // Any other Success payload, including a CardsEffect that toEffect would
                        // accept, throws IllegalArgumentException here.
                        throw IllegalArgumentException("Success is not handled for data = $data")
                    }
                }
            }
            is Result2.Loading -> {
                currentViewState().copy(
                    isLoading = true,
                )
            }
            is Result2.Error -> {
                currentViewState().copy(
                    isLoading = false,
                )
            }
        }
    }

    /**
     * Wraps a ready-made state so that direct updates travel the same Result2 path as use-case
     * results.
     */
    internal data class UpdateViewStateResult(val viewState: CardsViewState)
}

/*
 * Drives a terms-acceptance screen. handleEvent takes the init, checkbox and continue events. Each
 * state change goes through applyResult, which toViewState turns into an AddAccessCodeContract.
 * Each one-off outcome goes through applyEffect, which toEffect turns into a
 * TermsAndConditionsState. InitEvent must arrive first because it sets flowData, which
 * ContinueClicked reads. In the check flow, continuing sends the held customer through the update
 * use case with the terms flag set. In the plain flow, continuing dismisses straight away.
 */
package com.lorlalin.shared.features.landing.home.terms_and_cond

import com.lorlalin.shared.data.ui.Customer
import com.lorlalin.shared.domain.exception.ConnectionException
import com.lorlalin.shared.domain.exception.ServerException
import com.lorlalin.shared.domain.usecases.GetObservableCustomerUseCase
import com.lorlalin.shared.features.profile.usecase.CustomerUpdateUseCase
import com.lorlalin.shared.presentation.BaseViewModel
import com.lorlalin.shared.presentation.text.TextMessage
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import app.api2.Result2 as Result

class AcceptTermsAndConditionsViewModel(
    val getObservableCustomerUseCase: GetObservableCustomerUseCase,
    val updateCustomerUseCase: CustomerUpdateUseCase
) : BaseViewModel<EffectObserver, AddAccessCodeContract, TermsAndConditionsState>() {

    /**
     * Marker success value that toEffect turns into Dismissed.
     */
    object AcceptedTermsAndConditionsResult

    /**
     * Carries a whole view state, so toViewState replaces the current state with it instead of
     * copying fields.
     */
    data class OnBack(val viewState: AddAccessCodeContract) {
        override fun toString(): String = "UpdateViewStateResult(viewState=$viewState)"
    }


    /**
     * Set only by InitEvent. If it is read before that, Kotlin throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var flowData: AcceptTermsAndConditionsFlowData


    /**
     * Turns results into one-off states. Acceptance becomes Dismissed and errors become messages;
     * Loading and any other data produce no effect.
     */
    override fun toEffect(result: Result<*>): TermsAndConditionsState? {
        return when (result) {
            is Result.Success -> {
                when (result.data) {
                    is AcceptedTermsAndConditionsResult -> {
                        TermsAndConditionsState.Dismissed
                    }
                    is TermsAndConditionsState -> {
                        // A ready-made state passes through unchanged as the effect.
                        result.data
                    }
                    else -> null
                }

            }
            is Result.Error -> {
                when (result.exception) {
                    is ServerException -> {
                        val e = result.exception
                        // Server failures show the server's errorDescription text.
                        TermsAndConditionsState.Error(TextMessage.CharSequenceTextMessage(e.errorDescription))
                    }
                    is ConnectionException -> TermsAndConditionsState.NoConnection
                    else -> {
                        // Any other exception shows its localized message, or the literal fallback
                        // when that message is null.
                        TermsAndConditionsState.Error(
                            TextMessage.CharSequenceTextMessage(
                                result.exception.localizedMessage ?: "Unknown Exception"
                            )
                        )
                    }
                }
            }
            else -> null
        }
    }

    /**
     * Any success data other than OnBack or CustomerUpdateResult throws. Errors only clear the
     * loading flag.
     */
    override fun toViewState(result: Result<*>): AddAccessCodeContract {
        return when (result) {
            is Result.Success -> {
                when (result.data) {
                    is OnBack -> result.data.viewState
                    is CustomerUpdateUseCase.CustomerUpdateResult -> {
                        // Only the loading flag changes, so the checkbox and error flags survive
                        // the update.
                        currentViewState().copy(isLoading = false)
                    }
                    else -> throw IllegalArgumentException("Success is not handled for data = ${result.data}")
                }
            }
            is Result.Error -> currentViewState().copy(isLoading = false)
            is Result.Loading -> currentViewState().copy(isLoading = true)
        }
    }

    fun currentViewState(): AddAccessCodeContract {
        // Before any result has been applied, the state falls back to the default, with all flags
        // false.
        return viewState.value ?: AddAccessCodeContract()
    }

    /**
     * Only read in this code. If it is still null, ContinueClicked in the check flow does nothing:
     * no loading and no effect.
     */
    var customer: Customer? = null

    override fun handleEvent(event: EffectObserver) {
        when (event) {
        is EffectObserver.InitEvent -> {
            flowData = event.flowData

            when (flowData) {
                AcceptTermsAndConditionsFlowData.CheckTermsAndConditionsFlowData -> {

                    getCustomer()
                }
                AcceptTermsAndConditionsFlowData.PlainFlowData -> {

                }
            }
        }
        is EffectObserver.TermsAcceptedAction -> {
            // Any checkbox change clears the error. For example, after a rejected continue
            // (isChecked false, isError true), ticking gives isChecked true and isError false.
            val vs = currentViewState().copy(isChecked = event.isChecked, isError = false)
            applyResult(Result.Success(OnBack(vs)))
        }
        EffectObserver.ContinueClicked -> {
            // Continue proceeds only when the box is ticked in the current state.
            if (currentViewState().isChecked) {
                // go to next screen
                when (flowData) {
                    AcceptTermsAndConditionsFlowData.CheckTermsAndConditionsFlowData -> {
                        customer?.let { customer ->
                            updateCustomer(customer)
                        }
                    }
                    AcceptTermsAndConditionsFlowData.PlainFlowData -> {
                        applyEffect(Result.Success(AcceptedTermsAndConditionsResult))
                    }
                }
            } else {
                // Keeps isChecked false and shows the error instead of moving on.
                val vs = currentViewState().copy(isError = true)
                applyResult(Result.Success(OnBack(vs)))
            }

        }
        }
    }

    private fun getCustomer() {
        viewModelScope.launch {
            collectCustomer(this@AcceptTermsAndConditionsViewModel)
        }
    }

    private fun updateCustomer(customer: Customer) {
        viewModelScope.launch {
            // Each emission updates both state and effect. Loading sets isLoading but produces no
            // effect, and success maps to Dismissed.
            updateCustomerUseCase(customer.copy(termsAndConditionsFlag = true)).collect { result ->
                applyResult(result)
                if (result is Result.Success) {
                    applyEffect(Result.Success(AcceptedTermsAndConditionsResult))
                } else {
                    // A Loading result maps to no effect in toEffect, and an Error result becomes
                    // an error or no-connection state.
                    applyEffect(result)
                }
            }
        }
    }
}

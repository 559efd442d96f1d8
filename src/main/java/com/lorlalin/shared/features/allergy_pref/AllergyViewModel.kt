/*
 * Loads the cached customer on creation, saves allergy edits through the update use case, and
 * turns every emitted result into view state and one-off effects. Both use cases feed the same
 * applyResult path, so toViewState and toEffect tell results apart by the type of their success
 * payload. initialCustomer keeps the customer as first loaded, while customer follows later
 * updates.
 */
package com.lorlalin.shared.features.allergy_pref

import androidx.lifecycle.viewModelScope
import com.lorlalin.shared.data.ui.Customer
import com.lorlalin.shared.data.ui.ProfilePreferences
import com.lorlalin.shared.domain.usecases.GetCachedCustomerUseCase
import com.lorlalin.shared.features.allergy_pref.mvi.AllergyPrefContract
import com.lorlalin.shared.presentation.BaseViewModel
import com.lorlalin.shared.features.profile.usecase.CustomerUpdateUseCase
import com.lorlalin.shared.util.CoroutineUtils
import app.api2.Result2

class AllergyViewModel(
    val customerUseCase: GetCachedCustomerUseCase,
    val updateCustomerUseCase: CustomerUpdateUseCase
) : BaseViewModel<AllergyPrefContract.AllergyAction, AllergyPrefContract.AllergyViewState, AllergyPrefContract.AllergyEffect>(),
    AllergyPrefContract {

    init {
        // Starts loading at construction, before any action arrives, so later edits can find a
        // loaded customer in state.
        getCustomer()
    }

    /**
     * Handle events
     */
    override fun handleEvent(event: AllergyPrefContract.AllergyAction) {
        when (val action = event as AllergyPrefContract.AllergyAction) {
            is AllergyPrefContract.AllergyAction.UpdateCustomerInput -> {
                val currentCustomer = state.customer
                val customer =
                    currentCustomer.copy(allergyProfile = ProfilePreferences(action.allergies?.toList() ?: emptyList()))
                updateCustomer(customer)
            }
            else -> {}
        }
    }

    /**
     * Map result to ViewEffects
     */
    override fun toEffect(result: Result2<*>): AllergyPrefContract.AllergyEffect? {
        return when (result) {
            is Result2.Success<*> -> {
                when (result.data) {
                    is CustomerUpdateUseCase.CustomerUpdateResult -> {
                        // Only a completed update finishes the screen; the loaded-customer success
                        // produces no effect.
                        AllergyPrefContract.AllergyEffect.FinishEffect(state.isModified)
                    }
                    else -> null
                }
            }
            is Result2.Error -> {
                // An exception with no message still yields an error effect, carrying an empty
                // string.
                AllergyPrefContract.AllergyEffect.ErrorEffect(result.exception.message ?: "")
            }
            else -> null
        }
    }

    /**
     * Map result to ViewState
     */
    override fun toViewState(result: Result2<*>): AllergyPrefContract.AllergyViewState {
        var currentState: AllergyPrefContract.AllergyViewState = state
        return when (result) {
            is Result2.Success<*> -> {
                val response = result.data
                when (response) {
                    is GetCachedCustomerUseCase.GetCachedCustomerResult -> {
                        val customer = response.customer
                        // Both fields take the loaded customer, making it the baseline that later
                        // updates leave in initialCustomer.
                        currentState.copy(isLoading = false, customer = customer, initialCustomer = customer)
                    }
                    is CustomerUpdateUseCase.CustomerUpdateResult -> {
                        // Only customer changes here, so initialCustomer still holds the customer
                        // as first loaded.
                        currentState.copy(isLoading = false, customer = response.customer)
                    }
                    /**
                     * This wont happen but to cover all cases
                     */
                    else -> {
                        // Any other success payload fails immediately rather than leaving the
                        // state stale.
                        throw IllegalArgumentException("Success is not handled for data = $response")
                    }
                }
            }
            /**
             * this is handled in toEffect
             */
            is Result2.Error -> {
                // An error only clears loading and keeps the last customer shown.
                currentState.copy(isLoading = false)
            }
            is Result2.Loading -> {
                currentState.copy(isLoading = true)
            }
        }
    }

    private val state: AllergyPrefContract.AllergyViewState
        get() = viewState.value ?: run {
            // Until a state is published, actions edit this placeholder customer, which has no
            // initial customer.
            val customer = Customer(-1)
            AllergyPrefContract.AllergyViewState(
                isLoading = false,
                customer = customer,
                initialCustomer = null
            )
        }

    private fun getCustomer() {
        CoroutineUtils.launch(viewModelScope) {
            // Each result the flow emits goes to applyResult, the path shared by both use cases.
            customerUseCase(Unit).collect { applyResult(it) }
        }
    }

    private fun updateCustomer(customer: Customer) {
        CoroutineUtils.launch(viewModelScope) {
            updateCustomerUseCase(customer).collect { applyResult(it) }
        }
    }
}

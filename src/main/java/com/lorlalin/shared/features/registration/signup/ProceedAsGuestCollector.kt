package com.lorlalin.shared.features.registration.signup

import account.shouldNavigateAfterSignIn
import com.lorlalin.shared.domain.usecases.GetCachedCustomerUseCase
import com.lorlalin.shared.util.CoroutineUtils
import kotlinx.coroutines.flow.FlowCollector
import app.api2.Result2
import androidx.lifecycle.viewModelScope

class ProceedAsGuestCollector(
    private val viewModel: SignUpViewModel
) : FlowCollector<Result2<GetCachedCustomerUseCase.GetCachedCustomerResult>> {
    override suspend fun emit(result: Result2<GetCachedCustomerUseCase.GetCachedCustomerResult>) {
        when (result) {
            is Result2.Success -> {
                val customer = result.data.customer
                // The error shows only for a cached customer with a real id (not -1) who is a
                // guest or passes shouldNavigateAfterSignIn. Anyone else gets a new guest.
                if (customer.id != -1 && (customer.isGuest || shouldNavigateAfterSignIn(customer, viewModel.settings))) viewModel.applyResult(
                    Result2.Success(SignUpResultEvent.ShowErrorResult)
                ) else {
                    // Guest creation is launched in viewModelScope instead of being collected
                    // inline, so this emit returns without waiting.
                    CoroutineUtils.launch(viewModel.viewModelScope) { createGuestBlock(viewModel) }
                }
            }
            else -> CoroutineUtils.launch(viewModel.viewModelScope) { createGuestBlock(viewModel) }
        }
    }
}

/*
 * Chooses how "proceed as guest" continues after the cached-customer lookup. A success with id -1,
 * or any error or loading emission, starts guest creation in a new coroutine. A success with any
 * other id is reported as SignIn.
 */
package com.lorlalin.shared.features.registration.signup_options

import app.api2.Result2
import com.lorlalin.shared.domain.usecases.GetCachedCustomerUseCase
import com.lorlalin.shared.util.CoroutineUtils
import kotlinx.coroutines.flow.FlowCollector
import androidx.lifecycle.viewModelScope

class OnProceedAsGuestCollector(private val _this_: SignUpOptionsViewModel) :
    FlowCollector<Result2<GetCachedCustomerUseCase.GetCachedCustomerResult>> {
    override suspend fun emit(result: Result2<GetCachedCustomerUseCase.GetCachedCustomerResult>) {
        when (result) {
            is Result2.Success -> {
                // No cached customer yet: create a guest one
                if (result.data.customer.id == -1)
                    // Launching on viewModelScope lets emit return without waiting for guest
                    // creation.
                    CoroutineUtils.launch(_this_.viewModelScope) {
                        _this_.requestCreateGuestFlow()
                    }
                else _this_.applyResult(Result2.Success(SignUpOptionsOutcome.SignIn))
            }

            else -> CoroutineUtils.launch(_this_.viewModelScope) {
                // Loading emissions also land here, so each one starts its own guest creation.
                _this_.requestCreateGuestFlow()
            }
        }
    }

}

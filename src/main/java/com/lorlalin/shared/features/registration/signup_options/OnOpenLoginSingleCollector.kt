/*
 * Collects open-providers results when only one provider is offered. A success becomes a
 * navigation effect for the first provider, sent through applyEffect, and every other result goes
 * to applyResult unchanged.
 */
package com.lorlalin.shared.features.registration.signup_options

import app.api2.Result2
import com.lorlalin.shared.domain.usecases.OpenProvidersUseCase
import kotlinx.coroutines.flow.FlowCollector

class OnOpenLoginSingleCollector(private val _this_: SignUpOptionsViewModel) :
    FlowCollector<Result2<OpenProvidersUseCase.OpenProvidersResult>> {
    override suspend fun emit(result: Result2<OpenProvidersUseCase.OpenProvidersResult>) {
        when (result) {
            is Result2.Success -> {
                // first() throws NoSuchElementException on an empty list, so this path needs at
                // least one provider.
                val provider = result.data.providers.first()
                _this_.applyEffect(
                    Result2.Success(
                        SignUpOptionsContract.UiEffect.NavigateSingleOpenIdOptionEffect(
                            provider
                        )
                    )
                )
            }

            else -> _this_.applyResult(result)
        }
    }

}

/*
 * Forwards every result from the open-providers flow to the view model's applyResult unchanged,
 * whether it is success, error or loading.
 */
package com.lorlalin.shared.features.registration.signup_options

import app.api2.Result2
import com.lorlalin.shared.domain.usecases.OpenProvidersUseCase
import kotlinx.coroutines.flow.FlowCollector

class OnOpenLoginCollector(private val _this_: SignUpOptionsViewModel) :
    FlowCollector<Result2<OpenProvidersUseCase.OpenProvidersResult>> {
    override suspend fun emit(result: Result2<OpenProvidersUseCase.OpenProvidersResult>) {
        _this_.applyResult(result)
    }

}

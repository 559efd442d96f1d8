/*
 * Passes every guest-creation result unchanged to applyResult, so success, error and loading all
 * reach the same handler.
 */
package com.lorlalin.shared.features.registration.signup_options

import app.api2.Result2
import kotlinx.coroutines.flow.FlowCollector
import com.lorlalin.shared.domain.usecases.CreateGuestUseCase

class RequestCreateGuestCollector(private val _this_: SignUpOptionsViewModel) :
    FlowCollector<Result2<CreateGuestUseCase.CreateGuestResult>> {
    override suspend fun emit(result: Result2<CreateGuestUseCase.CreateGuestResult>) {
        _this_.applyResult(result)
    }

}

package com.lorlalin.shared.features.registration.signup_options

import app.api2.Result2
import kotlinx.coroutines.flow.FlowCollector

/**
 * Passes every guest-creation result to the view model unchanged.
 */
class RequestCreateGuestCollector(private val _this_: SignUpOptionsViewModel) :
    FlowCollector<Result2<Unit>> {
    override suspend fun emit(result: Result2<Unit>) {
        _this_.applyResult(result)
    }

}

/*
 * Handles the result of creating a customer from an external sign-in. On success it first sends a
 * PausedEvent to analytics. It then picks exactly one outcome: a migrated customer goes to
 * registration; otherwise shouldNavigateAfterSignIn, given the view model's settings, chooses
 * SignIn or Back. Error and loading results pass straight to applyResult.
 */
package com.lorlalin.shared.features.registration.signup_options

import app.api2.Result2
import account.shouldNavigateAfterSignIn
import app.orders.OrderEvent
import com.lorlalin.shared.domain.usecases.CreateExternalCustomerUseCase
import kotlinx.coroutines.flow.FlowCollector

class OnProcessExternalResponseCollector(
    private val _this_: SignUpOptionsViewModel,
    private val socialInfo: SocialInfo,
) :
    FlowCollector<Result2<CreateExternalCustomerUseCase.CreateExternalCustomerResult>> {
    override suspend fun emit(result: Result2<CreateExternalCustomerUseCase.CreateExternalCustomerResult>) {
        when(result){
            is Result2.Success ->{
                val customer = result.data.customer
                val providerName = socialInfo.provider
                _this_.analyticsTracker.sendAll(OrderEvent.PausedEvent())

                // This check runs before the sign-in decision and returns early, so a migrated
                // customer never reaches shouldNavigateAfterSignIn.
                if (customer.isMigrated) {
                    _this_.applyResult(Result2.Success(SignUpOptionsContract.UiEffect.NavigateToRegisterEffect))
                    return
                }

                if (shouldNavigateAfterSignIn(customer, _this_.settings)) _this_.applyResult(
                    Result2.Success(
                        SignUpOptionsOutcome.SignIn
                    )
                ) else _this_.applyResult(Result2.Success(SignUpOptionsOutcome.Back))
            }
            else -> _this_.applyResult(result)
        }
    }

}

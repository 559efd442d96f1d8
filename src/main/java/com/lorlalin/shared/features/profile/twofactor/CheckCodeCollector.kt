/*
 * Turns each result of the code-check flow into marker results on TwoFactorViewModel, so a check
 * error never reaches the view model as a raw Result2.Error. Every emitted value first applies the
 * Loading marker, which toViewState uses to clear hasCheckError. It then applies at most one
 * outcome marker: CodeVerified on success, InvalidCode for server error ERR422 wrapped in
 * WrongCodeException, and SendFailed for any other error.
 */
package com.lorlalin.shared.features.profile.twofactor

import com.lorlalin.shared.domain.exception.ServerException
import com.lorlalin.shared.domain.usecases.CheckTwoFactorAuthUseCase
import kotlinx.coroutines.flow.FlowCollector
import app.api2.Result2

// Reports the outcome of the code check to the view model
class CheckCodeCollector<T>(private val viewModel: TwoFactorViewModel) : FlowCollector<Any> {
    override suspend fun emit(value: Any) {
        (value as Result2<*>).let {
            // Applied for every value, Result2.Loading included, so a stale check error is cleared
            // before the new outcome is set.
            viewModel.applyResult(Result2.Success(TwoFactorViewModel.Loading))
            when (it) {
                is Result2.Success -> {
                    viewModel.applyResult(Result2.Success(TwoFactorViewModel.CodeVerified))
                }
                is Result2.Error -> {
                    when (it.exception) {
                        is CheckTwoFactorAuthUseCase.WrongCodeException -> {
                            // Only a WrongCodeException whose inner exception is a ServerException
                            // is inspected for its error code; any other cause counts as
                            // SendFailed.
                            when (it.exception.ex) {
                                is ServerException -> {
                                    when (it.exception.ex.errorCode) {
                                        "ERR422" -> {
                                            viewModel.applyResult(Result2.Success(TwoFactorViewModel.InvalidCode))
                                        }
                                        else -> {
                                            viewModel.applyResult(Result2.Success(TwoFactorViewModel.SendFailed))
                                        }

                                    }
                                }
                                else -> {
                                    viewModel.applyResult(Result2.Success(TwoFactorViewModel.SendFailed))
                                }
                            }
                        }
                        else -> {
                            viewModel.applyResult(Result2.Success(TwoFactorViewModel.SendFailed))
                        }
                    }
                }
                is Result2.Loading -> {
                }
            }
        }
    }
}

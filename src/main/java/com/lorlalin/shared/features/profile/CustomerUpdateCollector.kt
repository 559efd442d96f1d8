/*
 * Maps each result of a customer update flow onto the view model. A ServerException error with
 * code ERR429 becomes an OnUserNeedContactUs effect carrying the server's description, and ERR428
 * becomes a ShowTwoAuthEffect carrying the updated customer's phone; both are wrapped in
 * Result2.Success before being applied. All other results, including errors with other codes or
 * other exception types, reach applyResult unchanged.
 */
package com.lorlalin.shared.features.profile

import app.api2.Result2
import com.lorlalin.shared.data.ui.Customer
import com.lorlalin.shared.domain.exception.ServerException
import kotlinx.coroutines.flow.FlowCollector

class CustomerUpdateCollector<T> internal constructor (
    private val viewModel: ProfileViewModel,
    private val updatedCustomer: Customer
) : FlowCollector<T> {

    override suspend fun emit(result: T) {
        val typeCastedResult = result as Result2<*>
        if (typeCastedResult is Result2.Error) {

            val exception = typeCastedResult.exception

            if (exception is ServerException) {

                // Codes are matched as exact strings, so any other spelling falls to the else
                // branch.
                when (exception.errorCode) {

                    "ERR429" -> {
                        viewModel.applyResult(
                            Result2.Success(
                                ProfileContract2.ProfileEffect.OnUserNeedContactUs(
                                    exception.errorDescription
                                )
                            )
                        )
                    }

                    "ERR428" -> {
                        // A null phone becomes an empty string, so the effect always receives a
                        // non-null value.
                        val phoneNumber = updatedCustomer.phone ?: ""
                        viewModel.applyResult(
                            Result2.Success(
                                ProfileContract2.ProfileEffect.ShowTwoAuthEffect(phoneNumber)
                            )
                        )
                    }

                    else -> {
                        viewModel.applyResult(typeCastedResult)
                    }

                }
            } else {
                viewModel.applyResult(typeCastedResult)
            }
        } else {
            viewModel.applyResult(typeCastedResult)
        }
    }
}

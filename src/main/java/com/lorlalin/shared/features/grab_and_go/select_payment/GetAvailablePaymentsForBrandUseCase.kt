/*
 * Builds a flow that loads the user's payment methods for one brand, filters them, and picks a
 * default. It emits Loading first, then either one Success or one failure built from the caught
 * exception.
 */
package com.lorlalin.shared.features.grab_and_go.select_payment

import com.lorlalin.shared.data.brands.BrandRepository
import com.lorlalin.shared.data.dataSource.user.UserDataSource
import com.lorlalin.shared.domain.FlowUseCase
import com.lorlalin.shared.domain.toFailure
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import app.api2.Result2 as Result
import kotlinx.coroutines.CancellationException

class GetAvailablePaymentsForBrandUseCase (
    private val brandRepo: BrandRepository,
    private val userRepository: UserDataSource,
    dispatcher: CoroutineDispatcher,
) : FlowUseCase<GetAvailablePaymentsForBrandRequest, GetAvailablePaymentsForBrandResult>(dispatcher) {

    override fun execute(parameters: GetAvailablePaymentsForBrandRequest): Flow<Result<GetAvailablePaymentsForBrandResult>> = flow {

        try {
            emit(Result.Loading)

            // The request's brand is used first. The repository's current brand is asked for only
            // when the request has none, and the id can still be null.
            val brand = parameters.selectedBrand?.id ?: brandRepo.getCurrentBrand()?.id
            val result = userRepository.getPaymentMethods(true, brand)

            // A method is kept only if it is assigned and the filter returns true. A null filter
            // makes the comparison null == true, which is false, so the list comes out empty.
            val result2 = result.filter { paymentMethod ->
                !paymentMethod.isUnassignedCard && parameters.filter?.invoke(paymentMethod) == true
            }

            // Preferred default: usable gift card, then default credit card, then any credit card
            val detaultSelected = result2.firstOrNull {
                // A gift card counts when it has a positive balance and is non-declining, or when
                // isIncliningBalance is set, whatever its balance.
                it.isGiftCard && ((it.balanceAmount > 0 && it.isGiftCardNonDeclining) || it.isIncliningBalance)
            } ?: result2.firstOrNull { it.isCredit && it.isDefault }
                ?: result2.firstOrNull { it.isCredit }

            emit(
                Result.Success(
                    GetAvailablePaymentsForBrandResult(
                        paymentMethods = result2,
                        selectedPaymentMethod = detaultSelected
                    )
                )
            )

        } catch (e: CancellationException) {
            // Rethrowing cancellation lets the collecting coroutine stop, instead of emitting a
            // failure into a cancelled flow.
            throw e
        } catch (e: java.lang.Exception) {
            // Any other exception, including one from either repository, ends the flow with a
            // single failure after Loading.
            emit(e.toFailure())
        }
    }

}

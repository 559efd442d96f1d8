/*
 * Loads the payment methods a user can use for a restaurant and order type, then enriches gift and
 * loyalty card entries with data from the payment card programs before emitting them. The flow
 * emits Loading, then one Success or one Error. Both repository calls sit in the same try block,
 * so a failure in either goes through the same error handling. Programs are matched by program id,
 * falling back to the program the method already carries, and other methods pass through unchanged
 * in their original order.
 */
package com.lorlalin.shared.domain.usecases

import com.lorlalin.shared.domain.toFailure
import com.lorlalin.shared.data.dataSource.user.PaymentProgramRepository
import com.lorlalin.shared.data.dataSource.user.UserDataSource
import com.lorlalin.shared.data.network.model.CardAction
import com.lorlalin.shared.data.network.model.OrderType
import com.lorlalin.shared.data.network.model.PaymentCardProgram
import com.lorlalin.shared.data.network.model.PaymentMethodType
import com.lorlalin.shared.data.ui.PaymentBalance
import com.lorlalin.shared.data.ui.PaymentMethod
import com.lorlalin.shared.data.ui.Plan
import com.lorlalin.shared.domain.FlowUseCase
import com.lorlalin.shared.domain.exception.ServerException
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import app.api2.Result2 as Result
import kotlinx.coroutines.CancellationException

class GetAvailablePaymentMethodsUseCase(
    private val paymentProgramRepo: PaymentProgramRepository,
    private val userRepository: UserDataSource,
    dispatcher: CoroutineDispatcher
) : FlowUseCase<GetAvailablePaymentMethodsUseCase.GetAvailablePaymentMethodsRequest, GetAvailablePaymentMethodsUseCase.GetAvailablePaymentMethodsResult>(dispatcher) {

    /**
     * Input to execute; isOnlyDefaultPaymentMethod and includeStubs are forwarded to the user data
     * source as given, defaulting to false and true.
     */
    data class GetAvailablePaymentMethodsRequest(
        val restaurantId: Int,
        val orderType: OrderType,
        val isOnlyDefaultPaymentMethod: Boolean = false,
        val includeStubs: Boolean = true
    )

    data class GetAvailablePaymentMethodsResult(
        val paymentMethods: List<PaymentMethod>
    )

    class GetAvailablePaymentMethodsException(val error: Result.Error) : Exception()

    override fun execute(request: GetAvailablePaymentMethodsRequest): Flow<Result<GetAvailablePaymentMethodsResult>> =
        flow {
            /**
             * Emitted before any repository call, so collectors see Loading before the single
             * Success or Error that follows.
             */
            emit(Result.Loading)
            try {
                val paymentMethods = userRepository.getAvailablePaymentMethods(
                    request.restaurantId,
                    request.orderType,
                    request.isOnlyDefaultPaymentMethod,
                    true,
                    request.includeStubs
                )
                // Fetched once per execution and reused for every lookup below.
                val programList = paymentProgramRepo.getPaymentCardPrograms(false)
                var updatedPaymentMethodsList: List<PaymentMethod> = paymentMethods
                // If the program list is null or empty, or there are no methods, the repository's
                // list is emitted exactly as returned.
                if (!programList.isNullOrEmpty() && paymentMethods.isNotEmpty()) {
                    updatedPaymentMethodsList = mutableListOf<PaymentMethod>().also { updatedList ->
                        paymentMethods.forEach { paymentMethod ->
                            var updatedPaymentMethod = paymentMethod
                            val isGift = paymentMethod.isGiftCard
                            val paymentMethodProgramId = paymentMethod.programId
                            var paymentMethodProgram = paymentMethod.paymentCardProgram

                            // Gift is checked first, so a method flagged as both gift and loyalty
                            // card only gets the gift treatment.
                            if (isGift) {
                                val programFromProgramList =
                                    programList.firstOrNull {
                                        // A method with a null program id never matches, so it
                                        // keeps the paymentCardProgram it already has; a match
                                        // from the fetched list replaces it.
                                        paymentMethodProgramId != null && it.programId == paymentMethodProgramId
                                    }
                                if (programFromProgramList != null) {
                                    paymentMethodProgram = programFromProgramList
                                }
                                // With no program from either source the method is added
                                // unchanged. Example: a program with a RELOAD action on a method
                                // whose hasActivePlan is true gives isAllowReload true but
                                // canEditAmount false; a null actions list makes both false.
                                paymentMethodProgram?.let { program ->
                                    updatedPaymentMethod =
                                        updatedPaymentMethod.copy(
                                            isDisplayBalance = program.isDisplayBalance,
                                            isAllowReload = program.paymentCardActions?.any { it.actionName == CardAction.RELOAD }
                                                ?: false,
                                            canEditAmount = program.paymentCardActions?.any { it.actionName == CardAction.RELOAD && !updatedPaymentMethod.hasActivePlan }
                                                ?: false,
                                            paymentCardProgram = program
                                        )
                                }
                            } else if (paymentMethod.isLoyaltyCard) {
                                // Same lookup as for gift cards, but only the balance flag and the
                                // program are copied; the reload flags keep their existing values.
                                val programFromProgramList =
                                    programList.firstOrNull {
                                        paymentMethodProgramId != null && it.programId == paymentMethodProgramId
                                    }
                                if (programFromProgramList != null) {
                                    paymentMethodProgram = programFromProgramList
                                }
                                paymentMethodProgram?.let { program ->
                                    updatedPaymentMethod =
                                        updatedPaymentMethod.copy(
                                            isDisplayBalance = program.isDisplayBalance,
                                            paymentCardProgram = program
                                        )
                                }
                            }
                            // Every input method is added once, so the result keeps the repository
                            // list's size and order.
                            updatedList.add(updatedPaymentMethod)
                        }
                    }
                }
                emit(
                    Result.Success(
                        GetAvailablePaymentMethodsResult(
                            updatedPaymentMethodsList
                        )
                    )
                )
            } catch (e: CancellationException) {
                // Rethrown so cancelling the collector stops the flow instead of being emitted as
                // an error.
                throw e
            } catch (t: Exception) {
                val errorResult = t.toFailure()
                val ex = errorResult.exception
                // A server error with this code is reported as a success with no payment methods;
                // every other failure becomes a Result.Error wrapping the converted failure.
                if (ex is ServerException && ex.errorCode == "ERR004") {
                    emit(
                        Result.Success(GetAvailablePaymentMethodsResult(emptyList()))
                    )
                } else {
                    emit(
                        Result.Error(GetAvailablePaymentMethodsException(errorResult))
                    )
                }
            }
        }
}

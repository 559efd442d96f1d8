/*
 * Adds a card to a program as a cold flow. Each collection emits Loading, then calls
 * addCustomerCardByProgram once. It then emits either Success wrapping the returned CustomerCard
 * or the failure built by toFailure.
 */
package com.lorlalin.shared.domain.usecases.cards

import com.lorlalin.shared.data.dataSource.user.UserDataSource
import com.lorlalin.shared.data.network.request.CardholderData
import com.lorlalin.shared.data.network.request.GiftCardRequest
import com.lorlalin.shared.data.ui.CustomerCard
import com.lorlalin.shared.domain.FlowUseCase
import app.api2.Result2
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.CancellationException

/**
 * Registers a card for a program by calling addCustomerCardByProgram with a GiftCardRequest.
 */
class AddCustomerCardUseCase(
    private val userDataSource: UserDataSource,
    dispatcher: CoroutineDispatcher
) : FlowUseCase<AddCustomerCardUseCase.AddCustomerCardRequest, AddCustomerCardUseCase.AddCustomerCardResult>(
    dispatcher
) {
    /**
     * cardNumber and cardholderData may be null and are passed as they are into the
     * GiftCardRequest.
     */
    data class AddCustomerCardRequest(
        val programId: Int,
        val cardNumber: String?,
        val cardholderData: CardholderData?,
        val defaultFlag: Boolean
    )

    data class AddCustomerCardResult(val customerCard: CustomerCard)

    override fun execute(parameters: AddCustomerCardRequest): Flow<Result2<AddCustomerCardResult>> = flow {
        emit(Result2.Loading)
        /**
         * The try is an expression, so the single emit below sends both success and failure.
         * Because emit sits outside the try, an exception thrown downstream during emission is not
         * caught here and turned into a failure.
         */
        val outcome: Result2<AddCustomerCardResult> = try {
            val result = userDataSource.addCustomerCardByProgram(
                parameters.programId,
                GiftCardRequest(
                    cardNumber = parameters.cardNumber,
                    cardholderData = parameters.cardholderData,
                    defaultFlag = parameters.defaultFlag
                )
            )
            Result2.Success(AddCustomerCardResult(result))
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            toFailure(e)
        }
        emit(outcome)
    }
}

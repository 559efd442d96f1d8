package com.lorlalin.shared.domain.usecases.cards

import com.lorlalin.shared.data.dataSource.user.UserDataSource
import com.lorlalin.shared.data.network.request.CardholderData
import com.lorlalin.shared.data.ui.CustomerCard
import com.lorlalin.shared.domain.FlowUseCase
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.CoroutineDispatcher as b_2
import com.lorlalin.shared.features.checkout.dialogs.Result

class AddCustomerCardUseCase(
    private val userRepository: UserDataSource,
    dispatcher: b_2
) : FlowUseCase<AddCustomerCardUseCase.AddCustomerCardRequest, AddCustomerCardUseCase.AddCustomerCardResult>(dispatcher) {

    override fun execute(request: AddCustomerCardRequest): Flow<Result<AddCustomerCardResult>> =
        flow {
            // Loading is always emitted before the repository call.
            emit(Result.Loading)
            val result = userRepository.addCustomerCard(
                programId = request.programId,
                cardNumber = request.cardNumber,
                cardholderData = request.cardholderData,
                defaultFlag = request.defaultFlag
            )

            // After Loading, exactly one result follows: Left becomes OperationFailed, Right
            // becomes Success.
            result.fold(
                ifLeft = {
                    emit(Result.Error(DomainError.OperationFailed(it)))
                },
                ifRight = {
                    emit(Result.Success(AddCustomerCardResult(customerCard = it)))
                }
            )

        }

    /**
     * Nullable fields are passed to addCustomerCard unchanged.
     */
    data class AddCustomerCardRequest(
        val programId: Int,
        val cardNumber: String?,
        val cardholderData: CardholderData?,
        val defaultFlag: Boolean
    )

    data class AddCustomerCardResult(
        val customerCard: CustomerCard
    )


}

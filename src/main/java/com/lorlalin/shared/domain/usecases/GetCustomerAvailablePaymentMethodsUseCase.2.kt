package com.lorlalin.shared.domain.usecases

import com.lorlalin.shared.data.dataSource.user.UserDataSource
import com.lorlalin.shared.data.ui.PaymentMethod
import com.lorlalin.shared.domain.FlowUseCase
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map

class GetCustomerAvailablePaymentMethodsUseCase(
    private val userRepository: UserDataSource,
    dispatcher: CoroutineDispatcher
) : FlowUseCase<GetCustomerAvailablePaymentMethodsUseCase.GetCustomerAvailablePaymentMethodsRequest, GetCustomerAvailablePaymentMethodsUseCase.GetCustomerAvailablePaymentMethodsResult>(dispatcher) {

    data class GetCustomerAvailablePaymentMethodsResult(val paymentMethods: List<PaymentMethod>)

    data class GetCustomerAvailablePaymentMethodsRequest(
        val filter: (PaymentMethod) -> Boolean,
        val splitByBalances: Boolean
    )

    /**
     * Produces a new list on every customer update.
     */
    override fun buildFlow(parameters: GetCustomerAvailablePaymentMethodsRequest): Flow<GetCustomerAvailablePaymentMethodsResult> {
        return flow {
            userRepository.getCustomerFlow()
                .map { customer ->
                    val physicalCards = customer?.paymentMethods ?: listOf()
                    val walletCards = customer?.walletPaymentMethods?.map {
                        it.paymentMethod
                    } ?: listOf()
                    // Order is physical cards, then wallet cards, then external methods. The
                    // caller's filter runs before any balance ordering.
                    val allMethods = (physicalCards + walletCards + customer?.externalPaymentMethods.orEmpty())
                        .filter {
                            parameters.filter(it)
                        }.let {
                            // Moves methods with a balance ahead of the rest without dropping any.
                            // Each method lands in exactly one group, and order within each group
                            // is kept. Example: balances [0.0, 5.0, null, 2.0] become [5.0, 2.0,
                            // 0.0, null].
                            if(parameters.splitByBalances) {
                                val includingBalance = it.filter {pm ->
                                    pm.balanceOrGiftcardNumber != null &&
                                            pm.balanceOrGiftcardNumber != 0.0
                                }
                                // The elvis operator binds tighter than ==, so null counts as a
                                // zero balance.
                                val withZeroBalance = it.filter { pm ->
                                    pm.balanceOrGiftcardNumber ?: 0.0 == 0.0
                                }
                                includingBalance + withZeroBalance
                            } else {
                                it
                            }
                        }
                    GetCustomerAvailablePaymentMethodsResult(allMethods)
                }
                .collect {
                    emit(it)
                }
        }
    }
}

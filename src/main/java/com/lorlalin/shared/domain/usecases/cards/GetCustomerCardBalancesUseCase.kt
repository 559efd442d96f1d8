/*
 * Exposes a card's balances as a cold flow of Result2 values. Each collection runs
 * GetCustomerCardBalancesFlow, built from this use case and the request, against the flow
 * builder's collector, so whatever that helper emits is the output. Params lets callers build a
 * request from a card id alone.
 */
package com.lorlalin.shared.domain.usecases.cards

import app.api2.Result2
import com.lorlalin.shared.data.dataSource.user.UserDataSource
import com.lorlalin.shared.data.network.model.CardType
import com.lorlalin.shared.data.ui.CustomerCard
import com.lorlalin.shared.data.ui.PaymentCardBalance
import com.lorlalin.shared.domain.FlowUseCase
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class GetCustomerCardBalancesUseCase(
    val userDataSource: UserDataSource,
    dispatcher: CoroutineDispatcher,
) : FlowUseCase<GetCustomerCardBalancesUseCase.GetCustomerCardBalancesRequest, GetCustomerCardBalancesUseCase.GetCustomerCardBalancesResult>(dispatcher) {

    override fun execute(request: GetCustomerCardBalancesRequest): Flow<Result2<GetCustomerCardBalancesResult>> = flow {
        // The helper gets the collector as its argument. Through the use-case reference it also
        // receives, it can reach the public userDataSource.
        GetCustomerCardBalancesFlow(this@GetCustomerCardBalancesUseCase, request)(this)
    }

    data class GetCustomerCardBalancesRequest(val card: CustomerCard)

    companion object {
        // The menu list asks by the card's id alone (the request's card carries only the id that execute reads).
        fun Params(cardId: Int) = GetCustomerCardBalancesRequest(
            CustomerCard(cardId, "", false, 0.0, 0.0, 0, CardType.UNDEFINED, false, null, 0.0, 0.0, asset = "", currencyCode = null)
        )
    }

    /**
     * Pairs the requested card with its list of balances.
     */
    data class GetCustomerCardBalancesResult(
        val customerCard: CustomerCard,
        val balances: List<PaymentCardBalance>
    )
}

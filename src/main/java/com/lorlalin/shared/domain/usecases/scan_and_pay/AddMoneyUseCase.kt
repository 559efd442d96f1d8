/*
 * Adds money to a customer card by waiting for the user data source's card list and handing each
 * settled list result, together with the request, to addMoneyResultFlow. Its outcome is then
 * turned into an AddMoneyResult through mapSuccess and toAddMoneyResult.
 */
package com.lorlalin.shared.domain.usecases.scan_and_pay

import com.lorlalin.shared.data.dataSource.user.UserDataSource
import com.lorlalin.shared.data.ui.CustomerCard
import com.lorlalin.shared.domain.FlowUseCase
import com.lorlalin.shared.domain.usecases.basket.CreditCard3dSecureHelper
import com.lorlalin.shared.util.mapSuccess
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.Flow
import app.api2.Result2 as Result

class AddMoneyUseCase(
    val basketRepository: CreditCard3dSecureHelper,
    val userRepository: UserDataSource,
    dispatcher: CoroutineDispatcher,
) : FlowUseCase<AddMoneyRequest, AddMoneyResult>(dispatcher) {

    /**
     * Only non-Loading results reach addMoneyResultFlow; because flatMapLatest is used, a later
     * card-list emission cancels the flow started for the earlier one.
     */
    override fun execute(parameters: AddMoneyRequest): Flow<Result<AddMoneyResult>> {
        // true goes in the position GetCustomerCardsUseCase fills with its forceReload flag.
        val customerCards = userRepository.getCustomerCards(true)
        // The card list is read once it is loaded; the money then goes to the requested card
        return customerCards
            .filter { it !is Result.Loading }
            .flatMapLatest { result -> addMoneyResultFlow(parameters, result) }
            .mapSuccess(::toAddMoneyResult)
    }
}

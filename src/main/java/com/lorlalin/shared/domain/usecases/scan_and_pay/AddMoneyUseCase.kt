package com.lorlalin.shared.domain.usecases.scan_and_pay

import com.lorlalin.shared.data.dataSource.user.UserDataSource
import com.lorlalin.shared.data.ui.CustomerCard
import com.lorlalin.shared.domain.FlowUseCase
import com.lorlalin.shared.domain.usecases.basket.CreditCard3dSecureHelper
import com.lorlalin.shared.util.filterResults
import com.lorlalin.shared.util.mapEachLatest
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.Flow
import app.api2.Result2 as Result

class AddMoneyUseCase(
    private val basketRepository: CreditCard3dSecureHelper,
    private val userRepository: UserDataSource,
    dispatcher: CoroutineDispatcher,
) : FlowUseCase(dispatcher) {

    override fun execute(parameters: Any?): Flow<*> {
        val request = parameters as AddMoneyRequest
        // Forces a reload so the emitted card reflects the latest balance.
        val customerCards = userRepository.getCustomerCards(true)
        return filterResults(
            mapEachLatest({ result: Result<List<CustomerCard>> ->
                when (result) {
                    is Result.Success -> {
                        // A list without the card maps to Loading, which the filter below drops,
                        // so the flow stays silent until a list containing it arrives.
                        val card = result.data.firstOrNull { it.userCardID == request.cardId }
                        if (card != null) Result.Success(AddMoneyResult(card = card)) else Result.Loading
                    }
                    is Result.Error -> Result.Error(result.exception)
                    // Loading is dropped as well; only a Success or an Error reaches the
                    // collector.
                    Result.Loading -> Result.Loading
                }
            }, customerCards),
            { it !is Result.Loading }
        )
    }
}

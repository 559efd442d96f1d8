/*
 * loadCards runs scanAndPayUseCase in viewModelScope and passes every emitted status to
 * applyResult. Collection stops when the view model is cleared and its scope is cancelled.
 */
package com.lorlalin.shared.features.scan_and_earn.check

import androidx.lifecycle.viewModelScope
import com.lorlalin.shared.domain.usecases.scan_and_pay.GetCustomerCardsRequest
import com.lorlalin.shared.presentation.BaseViewModel
import kotlinx.coroutines.launch

class DineInViewModel: BaseViewModel(), ScanAndEarnRedeemContract {
    fun loadCards(request: GetCustomerCardsRequest){
        viewModelScope.launch {
            scanAndPayUseCase.execute(request).collect { status ->
                applyResult(status)
            }
        }
    }
}

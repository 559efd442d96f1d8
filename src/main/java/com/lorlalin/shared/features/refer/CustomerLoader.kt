/*
 * Collects the cached-customer flow in the view model's scope. Each emission fills the shared id
 * and guest refs, and on completion their final values decide whether referral details load.
 */
package com.lorlalin.shared.features.refer

import androidx.lifecycle.viewModelScope
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.launch

internal fun ShareReferralViewModel.getCustomer() {
    viewModelScope.launch {
        val id = Ref.IntRef()
        id.element = -1
        // Starts false, so a flow that emits nothing still fetches referral details, with a null
        // id.
        val isGuest = Ref.BooleanRef()
        val customerFlow = cachedCustomerUseCase.execute(Unit)
        customerFlow
            .onCompletion { CustomerFlowCompletion(isGuest, this@getCustomer, id) }
            .collect(CustomerFlowCollector(id, isGuest, this@getCustomer))
    }
}

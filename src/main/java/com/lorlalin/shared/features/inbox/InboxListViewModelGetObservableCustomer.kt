/*
 * Suspends while collecting the customer use case, handing each result to applyResult.
 */
package com.lorlalin.shared.features.inbox

import com.lorlalin.shared.domain.usecases.GetObservableCustomerRequest

internal suspend fun InboxListViewModel.loadObservableCustomer() {
    customerUseCase(GetObservableCustomerRequest).collect(ObservableCustomerCollector(this))
}

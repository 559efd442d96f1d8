/*
 * run() suspends while it collects the customer flow from the view model's campusUseCase, passing
 * successes to CustomerCollector along with a shared flag.
 */
package com.lorlalin.shared.features.landing.home.campus

import com.lorlalin.shared.domain.usecases.GetObservableCustomerRequest
import kotlin.jvm.internal.Ref

internal class CustomerSubscription(
    private val viewModel: HomeCampusViewModel,
) {
    suspend fun run() {
        // Each run() call creates a new flag that starts as false, so no state carries over from
        // an earlier collection.
        val allowed = Ref.BooleanRef()
        viewModel
            .campusUseCase(GetObservableCustomerRequest.instance)
            .collect(SuccessFilterCollector(CustomerCollector(viewModel, allowed)))
    }
}

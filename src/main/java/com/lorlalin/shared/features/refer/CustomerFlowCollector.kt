/*
 * Stores each cached-customer result's id and guest flag in refs shared with the flow's completion
 * step, then passes the result on to the view model.
 */
package com.lorlalin.shared.features.refer

import com.lorlalin.shared.domain.usecases.GetCachedCustomerUseCase
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.FlowCollector
import app.api2.Result2
import app.api2.getOrNull

class CustomerFlowCollector(
    private val id: Ref.IntRef,
    private val isGuest: Ref.BooleanRef,
    private val viewModel: ShareReferralViewModel
) : FlowCollector<Result2<GetCachedCustomerUseCase.GetCachedCustomerResult>> {
    override suspend fun emit(value: Result2<GetCachedCustomerUseCase.GetCachedCustomerResult>) {
        val customer = value.getOrNull()?.customer
        // A missing customer gives -1 here and counts as a guest on the next line.
        id.element = customer?.id ?: -1
        isGuest.element = value.getOrNull()?.customer?.isGuest ?: true
        viewModel.applyResult(value)
    }
}

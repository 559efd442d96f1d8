/*
 * Collects a flow of Result2 values into the menu list view model. Successes and loading states go
 * straight to applyResult. An error goes through only when caused by a ConnectionException; any
 * other error is replaced by a NoChangeResult success. A value that is not a Result2 fails the
 * cast and throws.
 */
package com.lorlalin.shared.features.order.list

import app.api2.Result2
import com.lorlalin.shared.domain.exception.ConnectionException
import com.lorlalin.shared.presentation.BaseViewModel
import kotlinx.coroutines.flow.FlowCollector

class ConnectionStateCollector<T>(val viewModel: MenuItemListViewModel) :
    FlowCollector<T> {
    override suspend fun emit(value: T) {
        value as Result2<*>
        val target: BaseViewModel = viewModel
        when (value) {
            is Result2.Success<*> -> target.applyResult(value)
            is Result2.Error -> if (value.exception is ConnectionException) target.applyResult(
                value
            ) else target.applyResult(Result2.Success(OrderListContract2.Result.NoChangeResult))

            is Result2.Loading<*> -> target.applyResult(value)
        }
    }
}

/*
 * Turns each successful customer emission into a customer-changed result for the view model, then
 * schedules a delayed view action carrying the original result; non-success results are ignored
 * entirely.
 */
package com.lorlalin.shared.features.landing.home

import android.os.Handler
import android.os.Looper
import app.api2.Result2
import app.ui.dispatch.ViewActionRunnable
import com.lorlalin.shared.domain.usecases.GetObservableCustomerResult
import kotlinx.coroutines.flow.FlowCollector

internal class HomeViewModelGetCachedCustomerCollector(private val model: HomeViewModel) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        val result = value as Result2<*>
        when (result) {
            is Result2.Success -> {
                val customerChanged = Result2.Success(
                    HomeResult.CustomerChangedResult((result.data as GetObservableCustomerResult).customer)
                )
                model.applyResult(customerChanged)

                // Posted to the main looper, so the action runs on the main thread one second
                // later, whatever dispatcher collected the result.
                Handler(Looper.getMainLooper()).postDelayed(ViewActionRunnable(5, model, result), 1000L)
            }
        }
    }
}

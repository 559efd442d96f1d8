/*
 * Collects results of the restaurant-feedback request and decides what the view model finally
 * receives. Any non-success result passes through unchanged. A success either triggers an
 * order-help ticket request built from the stored order details or becomes a success carrying
 * NoTicketMarker. Each emission is handled in a new coroutine on the view model's scope, and
 * applyResult is called once per emitted value.
 */
package com.lorlalin.shared.features.help

import androidx.lifecycle.viewModelScope
import com.lorlalin.shared.data.contact.RegularRequestSubject
import com.lorlalin.shared.data.network.model.OrderType
import com.lorlalin.shared.data.ui.CurbsideData
import com.lorlalin.shared.data.ui.HelpType
import com.lorlalin.shared.features.help.usecase.TicketInfoRequest
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch
import app.api2.Result2 as Result

class TicketCollector(
    private val viewModel: HelpViewModel,
    private val needFromCustomerAdditionalDetails: Boolean,
    private val orderNumber: String,
    private val restaurantName: String,
    private val time: String,
    private val orderType: OrderType,
    private val curbsideInfo: CurbsideData?,
    private val feedBackMsg: String?
) : FlowCollector<Result<*>> {

    override suspend fun emit(value: Result<*>) {
        // emit returns as soon as the coroutine is launched, so the upstream flow is not held up
        // by the ticket request. The work is cancelled along with the view model's scope.
        viewModel.viewModelScope.launch {
            var result = value
            // A successful feedback result is followed by a ticket request only when more details are needed
            if (result is Result.Success) {
                result = if (needFromCustomerAdditionalDetails) {
                    viewModel.getTicketUseCase(
                        TicketInfoRequest(
                            type = HelpType.HELP_WITH_ORDER,
                            subject = RegularRequestSubject.UNDEFINED_SUBJECT,
                            orderNumber = orderNumber,
                            restaurantName = restaurantName,
                            time = time,
                            orderType = orderType,
                            curbsideInfo = curbsideInfo,
                            customerMsg = feedBackMsg
                        )
                    )
                } else {
                    Result.Success(HelpViewModel.NoTicketMarker)
                }
            }
            viewModel.applyResult(result)
        }
    }
}

/*
 * Submits a contact-us ticket request that carries only the customer's feedback text, then passes
 * whatever result comes back to the view model.
 */
package com.lorlalin.shared.features.help

import com.lorlalin.shared.data.contact.RegularRequestSubject
import com.lorlalin.shared.data.network.model.OrderType
import com.lorlalin.shared.data.ui.HelpType
import com.lorlalin.shared.features.help.usecase.TicketInfoRequest

internal class GatherRegularInfo(
    private val viewModel: HelpViewModel,
    private val feedBack: String
) {

    suspend operator fun invoke() {
        // The request is typed CONTACT_US with an undefined subject. Order number, restaurant name
        // and time are sent empty, and curbside info is sent as null.
        val result = viewModel.getTicketUseCase(
            TicketInfoRequest(
                type = HelpType.CONTACT_US,
                subject = RegularRequestSubject.UNDEFINED_SUBJECT,
                orderNumber = "",
                restaurantName = "",
                time = "",
                orderType = OrderType.TakeOutOrder,
                curbsideInfo = null,
                customerMsg = feedBack
            )
        )
        viewModel.applyResult(result)
    }
}

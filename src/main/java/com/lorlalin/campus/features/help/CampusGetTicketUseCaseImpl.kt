/*
 * Builds a prepared help ticket from a ticket info request, choosing the repository's contact-us
 * or order-help preparation by help type. The dispatcher is handed to SuspendUseCase, and execute
 * wraps the returned PreparedTicket in a PreparedTicketResult.
 */
package com.lorlalin.campus.features.help

import com.lorlalin.campus.features.help.data.CampusContactRepositoryImpl
import com.lorlalin.shared.domain.SuspendUseCase
import com.lorlalin.shared.data.ui.HelpType
import com.lorlalin.shared.features.help.usecase.GetTicketUseCase
import com.lorlalin.shared.features.help.usecase.PreparedTicketResult
import com.lorlalin.shared.features.help.usecase.TicketInfoRequest
import kotlinx.coroutines.CoroutineDispatcher
import ticket.CampusContactRepository
import app.util.TextUtils2

/**
 * Implementation of [GetTicketUseCase].
 *
 * Delegates to [CampusContactRepositoryImpl] for ticket preparation.
 */
class CampusGetTicketUseCaseImpl(
    private val repository: CampusContactRepository,
    dispatcher: CoroutineDispatcher
) : SuspendUseCase<TicketInfoRequest, PreparedTicketResult>(dispatcher), GetTicketUseCase {

    override suspend fun execute(params: TicketInfoRequest): PreparedTicketResult {
        // The preparation methods are called through CampusContactRepositoryImpl, so the injected
        // repository must be that class for the cast to succeed.
        val impl = repository as CampusContactRepositoryImpl
        return PreparedTicketResult(
            if (params.type == HelpType.CONTACT_US) {
                // Contact-us tickets take only the request subject, and the order, time and
                // restaurant fields are ignored.
                impl.prepareContactUsTicketWithRecipient(params.subject)
            } else {
                impl.prepareHelpTicketWithRecipient(
                    recipient = params.subject,
                    orderNumber = params.orderNumber,
                    time = params.time,
                    restaurantName = params.restaurantName,
                    type = params.orderType,
                    curbsideInfo = params.curbsideInfo?.let {
                        // Curbside details are combined with the plate number, a slash and the
                        // make-and-colour; with no curbside info, an empty string is sent.
                        TextUtils2.concatThreeStrings(
                            it.carPlateNumber, "/", it.carMakeAndColor
                        )
                    } ?: ""
                )
            }
        )
    }
}

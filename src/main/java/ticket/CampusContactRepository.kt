package ticket

import com.lorlalin.shared.data.contact.RegularRequestSubject
import com.lorlalin.shared.data.network.model.OrderType

/**
 * Builds the support tickets that the help and contact screens file.
 */
interface CampusContactRepository {
    suspend fun prepareContactUsTicketWithRecipient(recipient: RegularRequestSubject): PreparedTicket

    suspend fun prepareHelpTicketWithRecipient(
        recipient: RegularRequestSubject,
        orderNumber: String,
        restaurantName: String,
        time: String,
        type: OrderType,
        curbsideInfo: String
    ): PreparedTicket
}

/*
 * One-shot outcomes of the help screen: a prepared ticket to open, dismissal, retry, contact, or a
 * server error message.
 */
package com.lorlalin.shared.features.help

import ticket.PreparedTicket

sealed class HelpEffect {
    data class PreparedTicketInfo(val ticketWithRecipient: PreparedTicket): HelpEffect()

    object DismissEffect : HelpEffect()
    object RetryEffect : HelpEffect()
    object ContactEffect : HelpEffect()

    data class ShowServerError(val exception: String) : HelpEffect()
}

package ticket

import support.SupportTicket

/**
 * A support ticket made ready for filing; WithTicket carries the filled ticket.
 */
sealed class PreparedTicket {
    data class WithTicket(val ticket: SupportTicket) : PreparedTicket()
}

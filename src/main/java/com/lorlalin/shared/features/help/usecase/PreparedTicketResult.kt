/*
 * Wraps a prepared ticket so it can be returned as one value.
 */
package com.lorlalin.shared.features.help.usecase

import ticket.PreparedTicket

data class PreparedTicketResult(val preparedTicket: PreparedTicket)

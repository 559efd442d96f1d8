/*
 * Navigation the help flow needs: closing, opening a prepared ticket with flow data, or opening
 * chat.
 */
package com.lorlalin.shared.features.help

import android.content.Context
import ticket.PreparedTicket

interface HelpNavigator {
    fun dismiss()
    fun openTicket(activityContext: Context, ticketWithRecipient: PreparedTicket, helpFlowData: HelpFlowData)
    fun openChat(activityContext: Context)
}

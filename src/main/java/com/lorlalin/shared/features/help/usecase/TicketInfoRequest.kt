/*
 * Groups what is needed to build a support ticket about an order: help type, subject, order and
 * restaurant details, optional curbside data and an optional customer message.
 */
package com.lorlalin.shared.features.help.usecase

import com.lorlalin.shared.data.contact.RegularRequestSubject
import com.lorlalin.shared.data.network.model.OrderType
import com.lorlalin.shared.data.ui.CurbsideData
import com.lorlalin.shared.data.ui.HelpType

data class TicketInfoRequest(
    val type: HelpType,
    val subject: RegularRequestSubject,
    val orderNumber: String,
    val restaurantName: String,
    val time: String,
    val orderType: OrderType,
    val curbsideInfo: CurbsideData?,
    val customerMsg: String?,
)

/*
 * Exception with a reservation code and optional time; errorMessage is its message.
 */
package com.lorlalin.shared.domain.usecases.basket

import org.joda.time.LocalTime

data class PlaceOrderReservationException(
    val errorMessage: String,
    val reservationCode: String,
    val time: LocalTime?,
) : Exception(errorMessage)

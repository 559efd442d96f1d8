package com.lorlalin.shared.features.order.list.dialogs

import org.joda.time.LocalTime

/**
 * What a screen answers when the customer acts on a reservation error: retry with the code, or take
 * the offered time.
 */
interface AvailabilityListContract {
    fun onReservationCodeEntered(reservationCode: String)

    fun onReservationTimeSelected(reservationCode: String, time: LocalTime?)
}

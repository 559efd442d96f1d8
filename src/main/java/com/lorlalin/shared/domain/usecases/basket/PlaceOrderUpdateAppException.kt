/*
 * Exception with an optional time; errorMessage doubles as its message.
 */
package com.lorlalin.shared.domain.usecases.basket

import org.joda.time.LocalTime

data class PlaceOrderUpdateAppException(
    val errorMessage: String,
    val time: LocalTime?,
) : Exception(errorMessage)

/*
 * Holds a first and a last availability time, both non-null.
 */
package com.lorlalin.shared.data.dataSource.restaurant

import org.joda.time.DateTime

data class AvailabilityRange(
    val firstAvailability: DateTime,
    val lastAvailability: DateTime
)

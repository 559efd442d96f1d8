/*
 * Lists the states a time-based availability check can report.
 */
package com.lorlalin.shared.data.availability

enum class AvailabilityTimeStatus {
    NOT_OPENED_YET,
    IS_OPENED,
    IS_CLOSED,
    NOT_WORKED_TODAY,
    UNKNOWN
}

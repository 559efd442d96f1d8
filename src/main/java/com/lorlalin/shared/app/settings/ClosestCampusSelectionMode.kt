/*
 * The three choices closestCampusSelectionMode in AppSettings can hold for picking the closest
 * campus.
 */
package com.lorlalin.shared.app.settings

enum class ClosestCampusSelectionMode {
    DEFAULT,
    AUTOMATIC,
    MANUAL
}

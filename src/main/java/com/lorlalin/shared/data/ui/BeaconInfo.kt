/*
 * Holds a beacon's major and minor numbers and its UUID string.
 */
package com.lorlalin.shared.data.ui

data class BeaconInfo(
    val major: Int,
    val minor: Int,
    val uuId: String
)

/*
 * Carries the dialog's field values exactly as typed from event handling into effect and state
 * mapping.
 */
package com.lorlalin.shared.features.location.curbside.dialogs

sealed class CurbsideInfoResult {
    data class OnApplyCurbsideInfoResult(
        val carPlateNumber: String?,
        val makeAndColor: String?,
        val otherDetails: String?
    ) : CurbsideInfoResult()
}

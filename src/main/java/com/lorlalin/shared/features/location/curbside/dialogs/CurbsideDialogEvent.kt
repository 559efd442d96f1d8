/*
 * Lists the inputs the curbside dialog sends its view model: a dismiss, the start-up restaurant id
 * with any known curbside data, and the raw entered fields.
 */
package com.lorlalin.shared.features.location.curbside.dialogs

import com.lorlalin.shared.data.ui.CurbsideData

sealed class CurbsideDialogEvent {
    object DismissEvent : CurbsideDialogEvent()


    data class InitialEvent(val restaurantId: Int, val curbsideData: CurbsideData?) : CurbsideDialogEvent()

    data class OnApplyCurbsideInfoEvent(
        val carPlateNumber: String?,
        val makeAndColor: String?,
        val otherDetails: String?
    ) : CurbsideDialogEvent()
}

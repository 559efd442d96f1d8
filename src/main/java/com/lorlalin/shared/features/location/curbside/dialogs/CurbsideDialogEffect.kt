/*
 * Lists the one-off outcomes the curbside dialog view model can produce: dismissal, one of four
 * validation failures, or the saved curbside data after a successful submit.
 */
package com.lorlalin.shared.features.location.curbside.dialogs

import com.lorlalin.shared.data.ui.CurbsideData

sealed class CurbsideDialogEffect {
    object DismissEffect: CurbsideDialogEffect()

    object PlateNumberRequired : CurbsideDialogEffect()
    object MakeAndColorRequired : CurbsideDialogEffect()
    object OtherDetailsTooShort : CurbsideDialogEffect()
    object OptionalFieldsEmpty : CurbsideDialogEffect()

    data class OnCurbsideDataAddedEffect(val curbsideData: CurbsideData) : CurbsideDialogEffect()
}

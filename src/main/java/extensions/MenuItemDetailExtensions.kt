package extensions

import com.lorlalin.shared.data.availability.AvailabilityTimeStatus
import com.lorlalin.shared.data.network.model.ModType
import com.lorlalin.shared.data.ui.MenuItemDetail

/** The item with only its combo groups (COMBO_SIDE, COMBO_PRIMARY): what the combo step builds its tree from. */
fun MenuItemDetail.comboOptionsOnly() = copy(optionGroups = optionGroups.filter {
    it.modType == ModType.COMBO_SIDE || it.modType == ModType.COMBO_PRIMARY
})

fun AvailabilityTimeStatus?.isClosed(): Boolean = this == AvailabilityTimeStatus.IS_CLOSED

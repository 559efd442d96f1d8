package combo

import com.lorlalin.shared.data.network.model.ModType
import com.lorlalin.shared.data.ui.MenuItemDetail

/**
 * The combo part of an item: only its COMBO_SIDE and COMBO_PRIMARY option groups, which the combo
 * tree is built from (MenuItemDetailsViewModel's withoutComboOptions keeps the rest).
 */
fun MenuItemDetail.getComboModifier(): MenuItemDetail = copy(optionGroups = optionGroups.filter {
    it.modType == ModType.COMBO_SIDE || it.modType == ModType.COMBO_PRIMARY
})

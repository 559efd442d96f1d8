package app.model

import com.lorlalin.shared.data.network.model.MenuItemResponse
import com.google.gson.annotations.SerializedName as b_2

/**
 *
 * Information about menu items in the group
 *
 * @property id The group ID
 * @property name The name of the menu item group
 * @property imageUrl A URL to an image to use for the group
 * @property description The description of the menu item group
 * @property category The category of the menu item group
 * @property dontDisplayFlag When true, the menu item group should be hidden from the user interface
 * @property sequence The sequence that the group should be displayed in
 * @property menuItems The products in the Menu Item Group
 * @property localization Localized texts of the group
 */
data class MenuItemGroupResponse(
    @field:b_2("Id") var id: Int,
    @field:b_2("Name") var name: String,
    @field:b_2("ImageUrl") var imageUrl: String?,
    @field:b_2("Description") var description: String?,
    @field:b_2("Category") var category: String?,
    @field:b_2("DontDisplayFlag") var dontDisplayFlag: Boolean?,
    @field:b_2("Sequence") var sequence: Int,
    @field:b_2("MenuItems") var menuItems: List<MenuItemResponse>?,
    @field:b_2("Localization") var localization: Map<String, MenuItemGroupLocalizationResponse>?
)

package app.model

import com.lorlalin.shared.data.network.model.MenuItemResponse
import com.google.gson.annotations.SerializedName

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
    @field:SerializedName("Id") var id: Int,
    @field:SerializedName("Name") var name: String,
    @field:SerializedName("ImageUrl") var imageUrl: String?,
    @field:SerializedName("Description") var description: String?,
    @field:SerializedName("Category") var category: String?,
    @field:SerializedName("DontDisplayFlag") var dontDisplayFlag: Boolean?,
    @field:SerializedName("Sequence") var sequence: Int,
    @field:SerializedName("MenuItems") var menuItems: List<MenuItemResponse>?,
    @field:SerializedName("Localization") var localization: Map<String, MenuItemGroupLocalizationResponse>?
)

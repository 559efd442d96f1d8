/*
 * Models the actions the location list can emit as a parcelable sealed hierarchy and converts them
 * into order actions. The actions fall into two groups. The first is list-level navigation:
 * showing the map or the list, and confirming a location. The second is actions that proceed to
 * ordering, each carrying a location and an optional selected brand. The nested mapper handles
 * each action in an exhaustive when. Menu, menu group and menu item actions pass their details on,
 * the daily special maps to its own order action, and all other actions map to NoOrderActionData.
 */
package com.lorlalin.shared.features.location

import android.os.Parcelable
import com.lorlalin.shared.data.brands.SelectedBrand
import com.lorlalin.shared.data.ui.Location
import com.lorlalin.shared.data.ui.MenuItem
import com.lorlalin.shared.features.main.CallToActionData
import com.lorlalin.shared.features.order.OrderCallToActionData
import com.lorlalin.shared.features.order.OrderCallToActionData.NoOrderActionData
import com.lorlalin.shared.features.order.OrderCallToActionData.OrderShowDailySpecialActionData
import com.lorlalin.shared.features.order.OrderCallToActionData.OrderShowMenuActionData
import com.lorlalin.shared.features.order.OrderCallToActionData.OrderShowMenuGroupActionData
import com.lorlalin.shared.features.order.OrderCallToActionData.OrderShowMenuItemActionData
import kotlinx.parcelize.Parcelize

/**
 * Actions that may be performed from the location list
 */
sealed class LocationListCallToActionData : Parcelable {
  /**
   * Actions that stay within the location list flow; the mapper turns all three into
   * NoOrderActionData.
   */
  sealed class LocationListData : LocationListCallToActionData() {

    /**
     * Being an object, it is a singleton, so the mapper matches it by equality rather than with
     * `is`.
     */
    @Parcelize
    object ShowLocationsMapCallToActionData : LocationListData()

    @Parcelize
    object ShowLocationsListCallToActionData : LocationListData()

    /**
     * Holds the action that started the flow so it can be carried through location confirmation;
     * the mapper ignores it.
     */
    @Parcelize
    data class ConfirmLocationCallToActionData(
      val initialCallToActionData: CallToActionData
    ) : LocationListData()
  }

  /**
   * Actions that move on to ordering at a chosen location.
   */
  sealed class ProceedToOrderListData : LocationListCallToActionData() {
    /**
     * Nullable, so an action can be built without a selected brand; the mapper reads neither this
     * nor location.
     */
    abstract val selectedBrand: SelectedBrand?
    abstract val location: Location

    /**
     * Present the list of menus that are available at this location
     */
    @Parcelize
    data class LocationMenusCallToActionData(
      override val selectedBrand: SelectedBrand?,
      override val location: Location
    ) : ProceedToOrderListData()

    /**
     * Present the menu information
     */
    @Parcelize
    data class LocationMenuCallToActionData(
      override val selectedBrand: SelectedBrand?,
      override val location: Location,
      val menuId: Int
    ) : ProceedToOrderListData()

    /**
     * Present the menu group information
     */
    @Parcelize
    data class LocationMenuGroupCallToActionData(
      override val selectedBrand: SelectedBrand?,
      override val location: Location,
      val menuId: Int,
      val menuGroupId: Int
    ) : ProceedToOrderListData()

    /**
     * Present the daily special information
     */
    @Parcelize
    data class LocationDailySpecialCallToActionData(
      override val selectedBrand: SelectedBrand?,
      override val location: Location
    ) : ProceedToOrderListData()

    /**
     * Present the menu item information
     */
    @Parcelize
    data class LocationMenuItemCallToActionData(
      override val selectedBrand: SelectedBrand?,
      override val location: Location,
      val menuId: Int,
      val menuGroupId: Int,
      val menuItem: MenuItem,
      val isSoldOut: Boolean
    ) : ProceedToOrderListData()
  }

  /**
   * Maps a location list action to the matching order action
   */
  object OrderCallToActionMapper {

    /**
     * Callable from Java as a static method. The when has no else, so a new subclass fails to
     * compile until it is mapped here. For a menu item, only the item and the sold-out flag are
     * kept; menuId and menuGroupId are dropped.
     */
    @JvmStatic
    fun toOrderAction(data: LocationListCallToActionData): OrderCallToActionData =
      when (data) {
        is ProceedToOrderListData.LocationMenuCallToActionData -> OrderShowMenuActionData(
          data.menuId
        )
        is ProceedToOrderListData.LocationMenusCallToActionData -> NoOrderActionData
        // Showing the map opens nothing in the order flow.
        LocationListData.ShowLocationsMapCallToActionData -> NoOrderActionData
        is ProceedToOrderListData.LocationMenuGroupCallToActionData -> OrderShowMenuGroupActionData(
          data.menuId, data.menuGroupId
        )
        is ProceedToOrderListData.LocationDailySpecialCallToActionData -> OrderShowDailySpecialActionData
        is ProceedToOrderListData.LocationMenuItemCallToActionData -> OrderShowMenuItemActionData(
          data.menuItem,
          data.isSoldOut
        )
        // Like the map action, switching back to the list has no order equivalent.
        LocationListData.ShowLocationsListCallToActionData -> NoOrderActionData
        is LocationListData.ConfirmLocationCallToActionData -> NoOrderActionData
      }
  }
}

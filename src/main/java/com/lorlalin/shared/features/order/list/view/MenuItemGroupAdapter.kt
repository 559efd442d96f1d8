/*
 * Turns an order-list model into a flat list of typed rows for a RecyclerView, then creates and
 * binds a view holder for each row. updateList builds the rows in a fixed order and submits them
 * to the animated base adapter. The base adapter diffs the old and new lists through the
 * DiffCallback companion, which delegates to each row's isSameItem. Layout resource ids double as
 * view types: getItemViewType maps a row to its layout, onCreateViewHolder inflates that layout
 * and wires click lambdas, and onBindViewHolder fills the views. updateList also records the row
 * indices of groups and menu-info rows in two maps, which groupIdAt, positionOfGroup and
 * menusByPosition read until the next updateList; item clicks resolve back through them to the
 * constructor's listeners.
 */
package com.lorlalin.shared.features.order.list.view

import util.AvailabilityUtil
import android.content.Context
import android.content.res.Resources
import android.graphics.Rect
import android.net.Uri
import android.text.SpannableString
import android.view.LayoutInflater
import android.view.TouchDelegate
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.wiring.SharedApplication
import com.lorlalin.orderon.R
import com.lorlalin.orderon.databinding.ListItemChangeFilterBinding
import com.lorlalin.orderon.databinding.ListItemMenuChangeTimeSlotBinding
import com.lorlalin.orderon.databinding.ListItemMenuEmptyBinding
import com.lorlalin.orderon.databinding.ListItemMenuInfoBinding
import com.lorlalin.orderon.databinding.ListItemMenuPopularItemsBinding
import com.lorlalin.orderon.databinding.ListItemMenuRestaurantBinding
import com.lorlalin.orderon.databinding.ListItemMessageBinding
import com.lorlalin.orderon.databinding.ListItemNewsMessageBinding
import com.lorlalin.shared.app.settings.AppSettings
import com.lorlalin.shared.data.availability.AvailabilityTimeStatus
import com.lorlalin.shared.data.availability.AvailabilityHelper
import com.lorlalin.shared.data.network.model.OrderType
import com.lorlalin.shared.data.network.model.SettingName
import com.lorlalin.shared.data.ui.BadgeModel
import com.lorlalin.shared.data.ui.Discount
import com.lorlalin.shared.data.ui.Filter
import com.lorlalin.shared.data.ui.ImageResource
import com.lorlalin.shared.data.ui.Location
import com.lorlalin.shared.data.ui.LocationStateOfOrdering
import com.lorlalin.shared.data.ui.Menu
import com.lorlalin.shared.data.ui.MenuItem
import com.lorlalin.shared.data.ui.MenuItemType
import com.lorlalin.shared.data.ui.OptionReference
import com.lorlalin.shared.data.ui.LocationHoursUtil
import com.lorlalin.shared.features.order.TimeSlotOrderData
import com.lorlalin.shared.features.order.list.view.OrderListItemView as ItemView
import com.lorlalin.shared.presentation.adapter.AnimatedListAdapter
import com.lorlalin.shared.presentation.adapter.AnimatedViewHolder
import com.lorlalin.shared.presentation.widget.RecyclableItemListLinearLayout
import com.lorlalin.shared.util.DateFormatter
import com.lorlalin.shared.util.getDateFormatter
import com.lorlalin.shared.util.gone
import com.lorlalin.shared.util.isGoneOrInvisible
import com.lorlalin.shared.util.isToday
import com.lorlalin.shared.util.isTomorrow
import com.lorlalin.shared.util.loadImage as load
import com.lorlalin.shared.util.setOnClick
import com.lorlalin.shared.util.setVisible
import com.lorlalin.shared.util.toAccessibilityAwareSpannableString
import com.lorlalin.shared.util.visible
import app.compose.content.ThemedContent
import dietary.DietaryIconProvider
import org.joda.time.DateTime
import org.joda.time.LocalTime
import popular.PopularItemUiModel
import app.availability.AvailabilityState
import java.security.InvalidParameterException
import java.util.Locale

/**
 * Every callback is held for the adapter's lifetime. itemClickListener receives the clicked menu
 * item, its group id and the shared-element pairs; menuInfoInfoClickListener receives a group id
 * from the expand control; emptyViewClickListener goes to the empty-state row. isBrowseOnlyMode is
 * called at each bind, not at construction, so its answer can change between binds.
 * showDescriptionForMenuItemList both picks the group layout and decides whether restaurant,
 * filter and menu-info rows are built.
 */
class MenuItemGroupAdapter(
    context: Context,
    diffCallback: MenuItemGroupAdapter.DiffCallback,
    private val appCustomization: ThemedContent,
    private val defaultImage: Int?,
    private val dietaryIconProvider: DietaryIconProvider?,
    private val itemClickListener: (MenuItem, Int, List<Pair<String, View>>) -> Unit,
    private val menuInfoInfoClickListener: (Int) -> Unit,
    private val emptyViewClickListener: () -> Unit,
    private val showDescriptionForMenuItemList: Boolean,
    private val isBrowseOnlyMode: () -> Boolean?
) :
    AnimatedListAdapter<MenuItemGroupAdapter.ListItem, RecyclerView.ViewHolder>(diffCallback, true),
    StickyHeaderItemDecorator.HeaderPositionFilter
{
    // The multi-menu list builds it by these names; its menus' info rows (menusByPosition) are the description layout's.
    constructor(
        context: Context,
        themedContent: ThemedContent,
        allergyIcon: Int?,
        dietaryIconProvider: DietaryIconProvider?,
        stickyHeaders: Boolean,
        isLoggedIn: () -> Boolean?,
        onItemClicked: (MenuItem, Int, List<Pair<String, View>>) -> Unit,
        onIdClicked: (Int) -> Unit,
        notifyReload: () -> Unit
    ) : this(context, DiffCallback, themedContent, allergyIcon, dietaryIconProvider, onItemClicked, onIdClicked, notifyReload,
        stickyHeaders, isLoggedIn)

    // The list views read rows, menus and decorations by these names.
    public override fun getItem(position: Int): ListItem = super.getItem(position)
    // Returns the live map that updateList rebuilds, not a copy. Its keys are indices of MenuInfo
    // rows in the most recently built list, so readers see the new contents after each updateList.
    val menusByPosition: Map<Int, Menu> get() = menuPositions
    typealias DividerDecoration = SpacingItemDecoration
    typealias GridSpacingItemDecoration = SpacingItemDecoration
    typealias BottomSpaceDecoration = LastItemDecoration
    typealias BottomSpacingDecoration = LastItemDecoration

    // Read once from the application component when the adapter is created. The layout choice
    // below depends on it, and updateList asks it for maxBadgesCount for every item row.
    private val appSettings: AppSettings = SharedApplication.INSTANCE.appComponent.settings

    // Fixed at construction because it is also a view type. The SDK group layout is used only when
    // descriptions are shown and the setting is on; otherwise the plain group layout is used.
    @LayoutRes
    private val menuGroupLayoutId: Int =
        if (showDescriptionForMenuItemList && appSettings.isMenuGroupSdkLayoutEnabled()) R.layout.list_item_menu_group_sdk else R.layout.list_item_menu_group

    // The small image setting is read, but the regular menu item layout is always used
    @LayoutRes
    private val menuItemLayoutId: Int = run {
        appSettings.isMenuItemSmallImageEnabled()
        R.layout.list_item_menu_item
    }

    // View types are the row layouts (the grid's span lookup asks for the menu item's).
    val menuItemViewType: Int get() = menuItemLayoutId

    // View type and layout for highlighted items, which updateList turns into BuildOwnChildItem
    // rows.
    @LayoutRes
    private val ownTypeMenuItemLayoutId: Int = R.layout.list_item_menu_item_own_type

    // Each of these three listeners is handed to a view holder when onCreateViewHolder creates
    // that holder. A listener assigned after holders exist therefore reaches only holders created
    // later, so set them before the list is first shown.
    var restaurantInfoClickListener: ((Location) -> Unit)? = null
    var changeFilterClickListener: (() -> Unit)? = null
    var changeTimeSlotClickListener: (() -> Unit)? = null

    // Only menu item rows forward clicks. The position is resolved to the current item at click
    // time, and the listener gets the id of the item's group (-1 when there is none).
    private val listener: (Int, List<Pair<String, View>>) -> Unit = { position, transitionViews ->
        when (val item = getItem(position)) {
            is ListItem.ChildItem -> itemClickListener(item.menuItem, groupIdAt(position) ?: -1, transitionViews)
            is ListItem.BuildOwnChildItem -> itemClickListener(item.menuItem, groupIdAt(position) ?: -1, transitionViews)
            else -> Unit
        }
    }
    // The group row's expand control calls this with the row's layout position. If that position
    // no longer holds a MenuGroup, the click is ignored; otherwise the group's id goes to
    // menuInfoInfoClickListener.
    private val menuGroupItemClickListener: (Int) -> Unit = { position ->
        (getItem(position) as? ListItem.MenuGroup)?.let { menuInfoInfoClickListener(it.id) }
    }

    // Built from the constructor context and reused for every row that onCreateViewHolder
    // inflates.
    private val inflater = LayoutInflater.from(context)

    // Maps a row index to its group, rebuilt in insertion order by each updateList. Groups whose
    // header row is hidden are included.
    private val groupPositions = linkedMapOf<Int, ListItem.MenuGroup>()

    // Maps the row index of each MenuInfo row to its menu. It is filled only when menu-info rows
    // are built.
    private val menuPositions = linkedMapOf<Int, Menu>()

    // Tells the sticky-header decorator which rows may stick: only discounts rows. The index
    // checks keep getItem from reading past the end; for example, with 5 rows, position 5 returns
    // false.
    override fun accept(itemPosition: Int): Boolean {
        return itemCount > 0 && itemCount > itemPosition && getItem(itemPosition) is ListItem.DiscountsData
    }

    // One subtype per kind of row. isSameItem answers DiffUtil's identity question (is this the
    // same row, possibly changed), while data-class equality in DiffCallback answers whether its
    // contents changed.
    sealed class ListItem {
        typealias GroupHeader = MenuGroup

        abstract fun isSameItem(newItem: ListItem): Boolean

        /**
         * Discounts, recall and news rows carry no id, so the whole value is their identity. A
         * changed text therefore counts as one row removed and a new one inserted.
         */
        data class DiscountsData(val discounts: List<Discount>) : ListItem() {
            override fun isSameItem(newItem: ListItem): Boolean {
                return this == newItem
            }
        }

        data class RecallMessage(val message: String) : ListItem() {
            override fun isSameItem(newItem: ListItem): Boolean {
                return this == newItem
            }
        }

        /**
         * At most one time-slot row and one filter row are built per list. Matching by type alone
         * lets DiffUtil treat a new date or filter as a change in place.
         */
        data class ChangeTimeSlot(val timeSlotOrderData: TimeSlotOrderData) : ListItem() {
            override fun isSameItem(newItem: ListItem): Boolean {
                return newItem is ChangeTimeSlot
            }
        }

        /**
         * Identity is the group id. A group that only toggles isExpanded is the same row with new
         * contents, so it is rebound rather than inserted again.
         */
        data class MenuGroup(
            val name: String,
            val description: String,
            val id: Int,
            val pic: String,
            val discounts: List<Discount>?,
            val isExpanded: Boolean
        ) : ListItem() {

            override fun isSameItem(newItem: ListItem): Boolean {
                return newItem is MenuGroup && newItem.id == id
            }
        }

        /**
         * An ordinary menu item row. Every flag is resolved in updateList, so binding needs no
         * access to the model. Identity is the menu item id.
         */
        data class ChildItem(
            val menuItem: MenuItem,
            val ingredients: List<OptionReference>,
            val customerAllergensGroup: List<String>,
            val customerAllergensCode: List<String>,
            val dietaryInfoList: List<BadgeModel>,
            val maxBadgesCount: Int,
            val isLastInGroup: Boolean,
            val isDisplayCalories: Boolean,
            val allergyImage: List<ItemView.AllergyImage>,
            val showDescriptionForMenuItemList: Boolean,
            val isBrowseOnlyMode: Boolean,
            val isDisplayZeroCalories: Boolean,
            val isRedeemPointsAvailable: Boolean,
            val availablePointsAmount: Double
        ) : ListItem() {

            override fun isSameItem(newItem: ListItem): Boolean {
                return newItem is ChildItem && newItem.menuItem.id == menuItem.id
            }
        }

        /**
         * Same fields as ChildItem, but for highlighted items bound to the own-type layout.
         * Identity is the menu item id within this type only, so an item that switches between the
         * two types becomes a new row.
         */
        data class BuildOwnChildItem(
            val menuItem: MenuItem,
            val ingredients: List<OptionReference>,
            val customerAllergensGroup: List<String>,
            val customerAllergensCode: List<String>,
            val dietaryInfoList: List<BadgeModel>,
            val maxBadgesCount: Int,
            val isLastInGroup: Boolean,
            val isDisplayCalories: Boolean,
            val allergyImage: List<ItemView.AllergyImage>,
            val showDescriptionForMenuItemList: Boolean,
            val isBrowseOnlyMode: Boolean,
            val isDisplayZeroCalories: Boolean,
            val isRedeemPointsAvailable: Boolean,
            val availablePointsAmount: Double
        ) : ListItem() {

            override fun isSameItem(newItem: ListItem): Boolean {
                return newItem is BuildOwnChildItem && newItem.menuItem.id == menuItem.id
            }
        }

        data class ChangeFilter(val filter: Filter, val canChangeTime: Boolean) : ListItem() {

            override fun isSameItem(newItem: ListItem): Boolean {
                return newItem is ChangeFilter
            }
        }

        object DailyNutritionDisclaimer : ListItem() {
            override fun isSameItem(newItem: ListItem): Boolean {
                return true
            }
        }

        /**
         * Identity is the location id; changes to orderType or ordering state rebind the same row.
         */
        data class Restaurant(
            val location: Location,
            val stateOfOrdering: LocationStateOfOrdering,
            val orderType: OrderType?,
            val isSingleLocationInCampus: Boolean
        ) : ListItem() {

            override fun isSameItem(newItem: ListItem): Boolean {
                return newItem is Restaurant && location.id == newItem.location.id
            }
        }

        /**
         * Identity needs both the location id and the menu id, because each menu of the same
         * location has its own info row.
         */
        data class MenuInfo(val location: Location, val menu: Menu) : ListItem() {

            override fun isSameItem(newItem: ListItem): Boolean {
                return newItem is MenuInfo && newItem.location.id == location.id && newItem.menu.id == menu.id
            }
        }

        data class NewsMessage(val message: String) : ListItem() {
            override fun isSameItem(newItem: ListItem): Boolean {
                return this == newItem
            }
        }

        /**
         * The rows match when the old list holds every model of the new list. For example, old [A,
         * B, C] against new [A, B] is the same row, but old [A, B] against new [A, B, C] is not.
         */
        data class PopularItems(
            val popularItemUiModelList: List<PopularItemUiModel>,
            val isDisplayCalories: Boolean,
            val isDisplayZeroCalories: Boolean
        ) : ListItem() {
            override fun isSameItem(newItem: ListItem): Boolean {
                return newItem is PopularItems && popularItemUiModelList.containsAll(newItem.popularItemUiModelList)
            }
        }

        object MenuEmpty : ListItem() {
            override fun isSameItem(newItem: ListItem): Boolean {
                return true
            }
        }
    }

    // Named-argument entry point that always passes DiffCallback as the diff callback;
    // DiffCallback.create refers to this function.
    object MenuItemGroupAdapterFactory {

        fun create(
            context: Context,
            appCustomization: ThemedContent,
            defaultImage: Int?,
            dietaryIconProvider: DietaryIconProvider?,
            showDescriptionForMenuItemList: Boolean,
            isBrowseOnlyMode: () -> Boolean?,
            itemClickListener: (MenuItem, Int, List<Pair<String, View>>) -> Unit,
            menuInfoInfoClickListener: (Int) -> Unit,
            emptyViewClickListener: () -> Unit
        ): MenuItemGroupAdapter {
            return MenuItemGroupAdapter(
                context = context,
                diffCallback = DiffCallback,
                appCustomization = appCustomization,
                defaultImage = defaultImage,
                dietaryIconProvider = dietaryIconProvider,
                itemClickListener = itemClickListener,
                menuInfoInfoClickListener = menuInfoInfoClickListener,
                emptyViewClickListener = emptyViewClickListener,
                showDescriptionForMenuItemList = showDescriptionForMenuItemList,
                isBrowseOnlyMode = isBrowseOnlyMode
            )
        }
    }

    // Adds bottomDecoration below the last adapter row only, and skips it when that row is the
    // empty-state view tagged by EmptyViewHolder. For example, with 12 rows, only the child at
    // adapter position 11 gets the bottom offset.
    class LastItemDecoration(private val bottomDecoration: Int) : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            super.getItemOffsets(outRect, view, parent, state)
            if (parent.getChildAdapterPosition(view) == state.itemCount - 1 &&
                view.tag != EMPTY_VIEW_TAG
            ) {
                outRect.bottom = bottomDecoration
            }
        }
    }

    // Spaces only the views whose view type equals layoutId, meaning one row layout laid out in
    // columnCount columns. columnCount must be non-zero, because the item count is taken modulo
    // it.
    class SpacingItemDecoration(
        private val space: Int,
        private val columnCount: Int,
        @LayoutRes private val layoutId: Int
    ) : RecyclerView.ItemDecoration() {
        private val bottomSpace: Int = 0

        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            super.getItemOffsets(outRect, view, parent, state)
            val position = parent.getChildAdapterPosition(view)
            // The super call has already zeroed outRect, so a view with no adapter position, such
            // as one being removed, keeps zero offsets.
            if (position < 0) return

            val viewType = parent.adapter?.getItemViewType(position)
            // Rows of any other layout, or a list with no adapter, also keep zero offsets.
            if (viewType == null || viewType != layoutId) return
            val itemCount = state.itemCount
            // Size of the last row. For example, 10 items in 3 columns leaves 1, so positions from
            // 9 on are in the last row; 9 items leaves 0, which counts as a full row of 3 at
            // positions 6 to 8. The count covers all adapter items, not only rows of this layout.
            var lastItemCount = itemCount % columnCount
            if (lastItemCount == 0)
                lastItemCount = columnCount
            if (parent.getChildAdapterPosition(view) >= itemCount - lastItemCount) {
                if (bottomSpace > 0)
                    outRect.bottom = bottomSpace
            }
            // Half the gap goes on each side, so neighbouring cells add up to space. The division
            // is on integers: 16 gives 8 and 8, and 15 gives 7 and 7.
            if (space > 0) {
                outRect.right = space / 2
                outRect.left = space / 2
            }
        }
    }

    // Returns the id of the nearest group whose row index is at or before position, by walking the
    // insertion-ordered map backwards. For example, with groups at rows 3 and 7, position 5 gives
    // the first group, position 9 the second, and position 2 gives null because no group precedes
    // it.
    fun groupIdAt(position: Int): Int? {
        groupPositions.entries.reversed().forEach {
            val parsedPosition = it.key
            val item = it.value
            if (parsedPosition <= position) return item.id
        }

        return null
    }

    // Returns the row index of the first group with this id, or 0 when no group in the last built
    // list has it.
    fun positionOfGroup(groupId: Int): Int {
        groupPositions.entries.forEach {
            val item = it.value
            if (item.id == groupId) return it.key
        }

        return 0
    }

    // Rows are built in this order: recall message, discounts, restaurant, news, then either a
    // time-slot row or a filter row, popular items, then for each menu its info row followed by
    // its groups and their items, and finally the disclaimer. Empty strings and empty lists add no
    // row.
    fun updateList(model: OrderListView.OrderListModel) {
        val list: MutableList<ListItem> = mutableListOf()
        model.recallMessage?.run {
            if (isNotEmpty()) list.add(ListItem.RecallMessage(this))
        }
        model.discounts?.run {
            if (isNotEmpty()) list.add(ListItem.DiscountsData(this))
        }
        val location = model.location
        // The restaurant header appears only in description mode and only with a location. Without
        // a location, no restaurant or menu-info rows are built.
        if (showDescriptionForMenuItemList && location != null) {
            list.add(
                ListItem.Restaurant(
                    location,
                    model.stateOfOrdering,
                    model.orderType,
                    model.isSingleLocationInCampus
                )
            )
        }
        model.newsMessage?.run {
            if (isNotEmpty()) list.add(ListItem.NewsMessage(this))
        }
        // A time slot takes precedence: when one is present, the filter row is never built, even
        // in description mode.
        model.timeSlotOrderData?.also {
            list.add(ListItem.ChangeTimeSlot(it))
        } ?: run {
            if (showDescriptionForMenuItemList) {
                model.filter?.also { filter ->
                    list.add(ListItem.ChangeFilter(filter, model.canChangeTime))
                }
            }
        }
        // Calorie display for popular items follows the location's setting and defaults to hidden
        // when there is no location.
        model.popularMenuItems.run {
            if (isNotEmpty()) list.add(
                ListItem.PopularItems(
                    this,
                    location?.displayCalories() ?: false,
                    model.isDisplayZeroCalories
                )
            )
        }

        // Both maps are cleared here, just before the menu rows are added. Their keys are
        // therefore indices into the list being built, counted after the header rows above.
        groupPositions.clear()
        menuPositions.clear()

        val menuData = model.menuListState
        menuData?.menus?.forEach { menu ->
            if (showDescriptionForMenuItemList && location != null) {
                list.add(ListItem.MenuInfo(location, menu))
                // list.size - 1 is the index of the MenuInfo row just added.
                menuPositions[list.size - 1] = menu
            }
            menu.menuItemGroups.forEach { group ->
                val menuGroupItem = ListItem.MenuGroup(
                    name = group.name,
                    description = group.description,
                    id = group.id,
                    pic = group.imageUrl,
                    discounts = group.discounts,
                    isExpanded = group.isExpanded
                )
                val groupPosition = list.size
                // The header is hidden only when both the group's dontDisplayFlag and description
                // mode are set; outside description mode every group shows its header.
                if (!group.dontDisplayFlag || !showDescriptionForMenuItemList)
                    list.add(menuGroupItem)

                // Keys are list indices at the moment of insertion, so they grow in list order.
                // groupIdAt and positionOfGroup rely on that ordering. A hidden group's key is the
                // row of its first item.
                groupPositions[groupPosition] = menuGroupItem

                // A collapsed group adds only its header row. Its items appear only after an
                // updateList in which the group is expanded.
                if (group.isExpanded) {
                    val items = group.menuItems
                    // A null item list adds no item rows.
                    items?.forEachIndexed { index, menuItem ->
                        val allergyPreferences = model.customer?.run {
                            // Matches the customer against the allergen codes of every ingredient
                            // plus the item's own non-null allergies. With no customer the result
                            // is null, and the names, codes and allergy images below all fall back
                            // to empty lists.
                            AvailabilityUtil.allergyPreferencesFor(
                                this,
                                menuItem.ingredients.flatMap { optionReference ->
                                    optionReference.allergenCodes()
                                } + menuItem.allergies.filterNotNull()
                            )
                        }

                        val customerAllergies = allergyPreferences?.map {
                            it.name
                        } ?: emptyList()

                        val customerAllergiesCode = allergyPreferences?.map {
                            it.code.lowercase(Locale.getDefault())
                        } ?: emptyList()

                        // With a provider, icons come from the item's dietary badges and allergies.
                        // Without one, icons come from the customer's matching allergy preferences,
                        // keyed by preference code.
                        val dietaryIcons = if (dietaryIconProvider != null) {
                            // Each result pairs a key string with an image; the badge matching
                            // below searches for that key string.
                            dietaryIconProvider.buildImageResources(menuItem.badges, menuItem.allergies.filterNotNull())
                        } else {
                            allergyPreferences?.map {
                                it.code to ImageResource.UriResource(Uri.parse(it.imageUrl))
                            } ?: emptyList()
                        }
                        val dietaryInfo: MutableList<BadgeModel> = mutableListOf()
                        // For each icon, the first badge in model.dietaryBadges whose title or
                        // code contains the icon's key, ignoring case, gets the icon and joins
                        // this item's list. For example, the key "veg" matches a badge titled
                        // "Vegan". Icons that match no badge are dropped. The badge object is
                        // updated in place, so all items matching the same badge share one object,
                        // which holds the icon assigned last.
                        dietaryIcons.forEach { pair ->
                            model.dietaryBadges.firstOrNull {
                                (it.title?.contains(pair.first, ignoreCase = true) ?: false) ||
                                    (it.code?.contains(pair.first, ignoreCase = true) ?: false)
                            }?.apply {
                                dietaryIcon = pair
                                dietaryInfo.add(this)
                            }
                        }

                        // One allergy image per matching preference, carrying its image URL and
                        // the description alias. This list does not depend on whether a dietary
                        // provider is set.
                        val allergyImage: List<ItemView.AllergyImage> =
                            allergyPreferences?.map { preference ->
                                ItemView.AllergyImage(preference.imageUrl, preference.description)
                            } ?: emptyList()

                        list.add(
                            if (menuItem.getMenuItemTypes().any { it == MenuItemType.HighlightedItem }) {
                                // isLastInGroup marks the final entry of the group's list; for
                                // example, index 2 of 3 items. isBrowseOnlyMode here comes from
                                // the location, not from the adapter's lambda, and is false when
                                // there is no location.
                                ListItem.BuildOwnChildItem(
                                    menuItem = menuItem,
                                    ingredients = menuItem.ingredients,
                                    customerAllergensGroup = customerAllergies,
                                    customerAllergensCode = customerAllergiesCode,
                                    dietaryInfoList = dietaryInfo,
                                    maxBadgesCount = appSettings.maxBadgesCount(),
                                    isLastInGroup = index == items.lastIndex,
                                    isDisplayCalories = location?.displayCalories() ?: false,
                                    allergyImage = allergyImage,
                                    showDescriptionForMenuItemList = model.showDescriptionForMenuItemList,
                                    isBrowseOnlyMode = location?.isBrowseOnly() ?: false,
                                    isDisplayZeroCalories = model.isDisplayZeroCalories,
                                    isRedeemPointsAvailable = model.isRedeemPointsAvailable,
                                    availablePointsAmount = model.availablePointsAmount
                                )
                            } else {
                                ListItem.ChildItem(
                                    menuItem = menuItem,
                                    ingredients = menuItem.ingredients,
                                    customerAllergensGroup = customerAllergies,
                                    customerAllergensCode = customerAllergiesCode,
                                    dietaryInfoList = dietaryInfo,
                                    maxBadgesCount = appSettings.maxBadgesCount(),
                                    isLastInGroup = index == items.lastIndex,
                                    isDisplayCalories = location?.displayCalories() ?: false,
                                    allergyImage = allergyImage,
                                    showDescriptionForMenuItemList = model.showDescriptionForMenuItemList,
                                    isBrowseOnlyMode = location?.isBrowseOnly() ?: false,
                                    isDisplayZeroCalories = model.isDisplayZeroCalories,
                                    isRedeemPointsAvailable = model.isRedeemPointsAvailable,
                                    availablePointsAmount = model.availablePointsAmount
                                )
                            }
                        )
                    }
                }
            }
        }

        // The disclaimer always comes after every menu and group row.
        if (model.showDailyNutritionInfo)
            list.add(ListItem.DailyNutritionDisclaimer)

        // When the menu data has no items and the empty state is enabled, every row built so far,
        // including the header rows, is replaced by the single empty row.
        if (menuData != null && menuData.hasNoMenuItems() && menuData.enableEmptyListStateOnEmptyMenuList) {
            list.clear()
            list.add(ListItem.MenuEmpty)
        }
        // Hands the new list to the base adapter, which was given DiffCallback at construction to
        // compare it with the current list.
        submitList(list, null)
    }

    // View types are layout resource ids, so onCreateViewHolder can inflate the type directly. A
    // position at or past itemCount returns 0 instead of reading an item that does not exist.
    override fun getItemViewType(position: Int): Int {
        if (position >= itemCount) return 0
        return when (getItem(position)) {
            is ListItem.DiscountsData -> R.layout.list_item_message
            is ListItem.MenuGroup -> menuGroupLayoutId
            is ListItem.NewsMessage -> R.layout.list_item_news_message
            is ListItem.Restaurant -> R.layout.list_item_menu_restaurant
            is ListItem.MenuInfo -> R.layout.list_item_menu_info
            is ListItem.ChangeFilter -> R.layout.list_item_change_filter
            is ListItem.ChangeTimeSlot -> R.layout.list_item_menu_change_time_slot
            is ListItem.RecallMessage -> R.layout.list_item_recall_message
            is ListItem.ChildItem -> menuItemLayoutId
            is ListItem.BuildOwnChildItem -> ownTypeMenuItemLayoutId
            is ListItem.PopularItems -> R.layout.list_item_menu_popular_items
            ListItem.DailyNutritionDisclaimer -> R.layout.list_item_daily_nutrition_disclaimer
            ListItem.MenuEmpty -> R.layout.list_item_menu_empty
        }
    }

    // Each branch casts the holder safely, so a holder of an unexpected class is left unbound
    // rather than failing. The base adapter's bind runs last, for every row.
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (val item = getItem(position)) {
            is ListItem.DiscountsData -> {
                if (holder is DiscountsViewHolder) {
                    holder.binding.run {
                        message.setTexts(item.discounts.map {
                            it.description
                        }.toTypedArray())
                    }
                }
            }

            is ListItem.MenuGroup -> {
                (holder as? MenuGroupViewHolder)?.views?.run {
                    // The description is trimmed. Like the discounts, it shows only for an
                    // expanded group with non-empty content, so a collapsed group keeps just its
                    // title, picture and arrow.
                    description.value?.text = item.description.trim()
                    title.value?.text = item.name
                    description.value?.setVisible(View.GONE, item.isExpanded && item.description.isNotEmpty())
                    val hasPic = item.pic.isNotEmpty()
                    pic.value?.run {
                        setVisible(View.GONE, hasPic)
                        // The picture is loaded only when a URL is present.
                        if (hasPic) load(item.pic)
                    }
                    menuDiscount.value?.setVisible(View.GONE, item.isExpanded && !item.discounts.isNullOrEmpty())
                    // Discount messages are set even while hidden, so the list is already current
                    // when the group expands. Null messages are dropped.
                    menuDiscount.value?.setItemList(
                        item.discounts?.mapNotNull { it?.message } ?: emptyList()
                    )
                    menuGroupExpandView.value?.isSelected = item.isExpanded
                    // The arrow reflects the expanded state: 0 degrees when expanded, 180 when
                    // collapsed. The expand view's selected state mirrors it.
                    menuGroupExpandImageView.value?.rotation = if (item.isExpanded) 0.0f else 180.0f
                }
            }

            is ListItem.ChildItem -> {
                (holder as? MenuItemHolder)?.run {
                    // enablePreorder is the adapter's isBrowseOnlyMode lambda, asked again on each
                    // bind. The row stays clickable unless it returns false, so null counts as
                    // clickable.
                    val isEnabled = enablePreorder()
                    val image = defaultImage
                    menuItemView?.run {
                        setClickable(isEnabled != false)
                        // MenuItemData is built positionally, so argument order matters: the
                        // default image sits between the description flag and isLastInGroup.
                        bind(
                            ItemView.MenuItemData(
                                item.menuItem,
                                item.ingredients,
                                item.customerAllergensGroup,
                                item.customerAllergensCode,
                                item.dietaryInfoList,
                                item.maxBadgesCount,
                                item.showDescriptionForMenuItemList,
                                image,
                                item.isLastInGroup,
                                item.isDisplayCalories,
                                item.allergyImage,
                                item.isBrowseOnlyMode,
                                item.isDisplayZeroCalories,
                                item.isRedeemPointsAvailable,
                                item.availablePointsAmount
                            )
                        )
                    }
                }
            }

            is ListItem.NewsMessage -> {
                (holder as? NewsMessageViewHolder)?.run {
                    binding.run {
                        message.text = item.message
                    }
                }
            }

            is ListItem.RecallMessage -> {
                (holder as? RecallMessageViewHolder)?.messageView?.value?.text = item.message
            }

            is ListItem.Restaurant -> {
                (holder as? RestaurantViewHolder)?.run {
                    val location = item.location
                    val image = location.images.firstOrNull()
                    binding.run {
                        // The image shows only for a single location in the campus that has at
                        // least one image. Otherwise the drawable is cleared, so a recycled row
                        // cannot show another location's picture.
                        if (image != null && item.isSingleLocationInCampus) {
                            restaurantImage.visible()
                            restaurantImage.load(image)
                        } else {
                            restaurantImage.gone()
                            restaurantImage.setImageDrawable(null)
                        }
                        restaurantName.text = location.name
                        // The address row hides when the location has no address; its text is set
                        // either way.
                        val address = location.address?.toFormattedString()

                        restaurantAddress.setVisible(View.GONE, address != null)
                        restaurantAddress.text = address

                        val infoButton: View = restaurantInfoBtn
                        // Posted so the hit rect is read after layout, when the button has its
                        // final bounds. The rect is widened by margin_small on every side and
                        // installed on the button's parent, replacing any delegate the parent had.
                        // For example, a 48 by 48 px button with an 8 px margin gets a 64 by 64 px
                        // touch area.
                        val touchMargin = resources.getDimensionPixelSize(R.dimen.margin_small)
                        (infoButton.parent as? View)?.let { parentView ->
                            parentView.post {
                                // Enlarge the touch area of the info button by the small margin
                                val hitRect = Rect()
                                infoButton.getHitRect(hitRect)
                                hitRect.inset(-touchMargin, -touchMargin)
                                parentView.touchDelegate = TouchDelegate(hitRect, infoButton)
                            }
                        }
                        infoButton.setOnClick {
                            // clickListener is the restaurantInfoClickListener captured when this
                            // holder was created. Each bind replaces the click handler, so it
                            // always passes this bind's location.
                            clickListener?.invoke(item.location)
                        }

                        val time = AvailabilityHelper.getLocationName(location, operationHourLabel.context)
                        operationHourLabel.text = time
                        SharedApplication.INSTANCE.modules.textDecorator()
                            .decorate(operationHourLabel, time)
                        operationHourDescription.text =
                            AvailabilityHelper.getLocationSchedule(location, operationHourDescription.context)

                        // Status text is empty when the state is UNDEFINED. An order-available
                        // location that has not opened yet reads as pre-order available; every
                        // other state uses its own title.
                        val orderingStatus = if (item.stateOfOrdering == LocationStateOfOrdering.UNDEFINED) {
                            ""
                        } else {
                            if (item.stateOfOrdering == LocationStateOfOrdering.ORDER_AVAILABLE &&
                                location.availabilityTimeStatus == AvailabilityTimeStatus.NOT_OPENED_YET
                            ) {
                                resources.getString(LocationStateOfOrdering.PRE_ORDER_AVAILABLE.titleResId)
                            } else resources.getString(item.stateOfOrdering.titleResId)
                        }
                        orderingState.text = orderingStatus

                        // Unavailable, pre-order unavailable and view-only states use the
                        // unavailable colour. All other states, UNDEFINED included, use the
                        // available colour.
                        val textColor = when (item.stateOfOrdering) {
                            LocationStateOfOrdering.ORDER_UNAVAILABLE,
                            LocationStateOfOrdering.PRE_ORDER_UNAVAILABLE,
                            LocationStateOfOrdering.VIEW_ONLY_MODE -> R.color.color_menu_item_restaurant_ordering_state_unavailable

                            else -> R.color.color_menu_item_restaurant_ordering_state_available
                        }

                        orderingState.setTextColor(ContextCompat.getColor(root.context, textColor))
                    }
                }
            }

            is ListItem.MenuInfo -> {
                (holder as? MenuInfoViewHolder)?.run {
                    val menu = item.menu
                    binding.run {
                        // A blank URL hides the menu image and clears it, so a recycled row does
                        // not show an old picture.
                        if (menu.imageUrl.isBlank()) {
                            menuImage.gone()
                            menuImage.setImageDrawable(null)
                        } else {
                            menuImage.visible()
                            menuImage.load(menu.imageUrl)
                        }
                        menuName.text = menu.name
                        val startTime = menu.startTime
                        val endTime = menu.endTime
                        // The schedule shows only when both times are known and the schedule is
                        // not hidden. Equal start and end, or a span from the start to the end of
                        // the day, reads as available 24 hours. Otherwise both ends are formatted
                        // with the holder's date formatter and joined by a dash.
                        if (startTime != null && endTime != null && !menu.isScheduleHidden) {
                            val availableItemTimeText: CharSequence =
                                if (startTime == endTime || startTime == LocationHoursUtil.startOfDay && endTime == LocationHoursUtil.endOfDay)
                                    menuSchedule.context.getText(R.string.mgn_label_available_24_hours)
                                else "${AvailabilityState.AvailabilityStateDefaults.formatStartTime(
                                    menu,
                                    dateFormatter
                                )} - ${
                                    AvailabilityState.AvailabilityStateDefaults.formatEndTime(
                                        menu,
                                        dateFormatter
                                    )
                                } "
                            menuSchedule.text = availableItemTimeText
                            menuSchedule.visible()
                        } else {
                            menuSchedule.text = null
                            menuSchedule.gone()
                        }
                        val discount = menu.discount
                        // The discount text falls back to empty, so a recycled row drops the
                        // previous menu's message.
                        menuDiscount.setVisible(View.GONE, discount != null)
                        menuDiscount.text = discount?.message ?: ""
                    }
                }
            }

            is ListItem.ChangeFilter -> {
                (holder as? ChangeFilterViewHolder)?.run {
                    // Three exclusive cases: on-premise shows the check-in message; quick order
                    // shows its duration; any other filter shows the selected date and, when
                    // canChangeTime is true, the change button. The on-premise test is checked
                    // before quick order, so it wins.
                    val filter = item.filter
                    val isOnPremiseOption = filter.location.isOnPremise()
                    val isQuickSelected =
                        filter.orderType == OrderType.InRestaurantQuickOrder
                    val isTimeFilterSelected =
                        !isOnPremiseOption && !isQuickSelected
                    binding.run {
                        earliestLabel.setVisible(View.GONE, isTimeFilterSelected)
                        change.setVisible(View.GONE, isTimeFilterSelected && item.canChangeTime)
                        date.setVisible(View.GONE, isTimeFilterSelected)
                        message.setVisible(View.GONE, !isTimeFilterSelected)

                        if (isOnPremiseOption) {
                            message.text =
                                context.getString(R.string.mgn_order_receipt_check_in_message)
                            orderBy.gone()
                        } else if (isQuickSelected) {
                            earliestLabel.visible()
                            earliestLabel.text =
                                context.resources.getString(R.string.mgn_checkout_quick_order_time)
                            date.visible()
                            // The quick order duration setting is formatted into the description;
                            // when the setting is absent, the default description is used instead.
                            val quickTime = filter.location.getSettingValue(
                                SettingName.QuickOrderDuration,
                                OrderType.InRestaurantQuickOrder
                            ).run {
                                if (this == null) context.resources.getString(
                                    R.string.mgn_order_type_selection_quick_description_default
                                ) else context.resources.getString(R.string.mgn_quick_order_time_description)
                                    .format(this)
                            }
                            date.text = quickTime
                            orderBy.gone()
                        } else {
                            val message = context.resources.run {
                                // Today's date becomes a plain SpannableString, while tomorrow and
                                // later dates go through the accessibility-aware conversion. Today
                                // and tomorrow use the month-day format; later dates use the
                                // weekday-month-day format.
                                val dateTime = filter.dateTime

                                if (dateTime.isToday()) {
                                    SpannableString(
                                        getString(
                                            R.string.mgn_checkout_template_today_date_time,
                                            dateFormatter.formatShortDate(dateTime),
                                            dateFormatter.formatTime(dateTime.toLocalTime())
                                        )
                                    )
                                } else if (dateTime.isTomorrow()) {
                                    getString(
                                        R.string.mgn_checkout_template_tomorrow_date_time,
                                        dateFormatter.formatShortDate(dateTime),
                                        dateFormatter.formatTime(dateTime.toLocalTime())
                                    ).toAccessibilityAwareSpannableString(context)
                                } else {
                                    getString(
                                        R.string.mgn_checkout_template_date_time,
                                        dateFormatter.formatDate(dateTime),
                                        dateFormatter.formatTime(dateTime.toLocalTime())
                                    ).toAccessibilityAwareSpannableString(context)
                                }
                            }
                            date.text = message
                            // The change click is wired only in this case, since it is the only
                            // one in which the button can be visible.
                            change.setOnClick {
                                clickListener?.invoke()
                            }
                        }
                    }
                }
            }

            is ListItem.ChangeTimeSlot -> {
                (holder as? ChangeTimeSlotViewHolder)?.run {
                    val timeSlotOrderData = item.timeSlotOrderData
                    val timeSlot = timeSlotOrderData.timeSlot
                    val timeSlotDate: DateTime = timeSlotOrderData.date
                    // A null or empty cut-off time yields empty text, and the row is hidden below.
                    // Otherwise the string is parsed as a local time, for example 14:30, and then
                    // formatted.
                    val cutOffTimeText = timeSlot.cutOffTime?.takeIf { it.isNotEmpty() }?.let {
                        dateFormatter.formatTime(LocalTime.parse(it))
                    } ?: ""

                    binding.run {
                        val context = itemView.context
                        selectedTimeSlot.text =
                            context.resources.run {
                                when {
                                    // Uses the same three date templates and span handling as the
                                    // filter row.
                                    timeSlotDate.isToday() -> {
                                        SpannableString(
                                            getString(
                                                R.string.mgn_checkout_template_today_date_time,
                                                dateFormatter.formatShortDate(timeSlotDate),
                                                dateFormatter.formatTime(timeSlotDate.toLocalTime())
                                            )
                                        )
                                    }

                                    timeSlotDate.isTomorrow() -> {
                                        getString(
                                            R.string.mgn_checkout_template_tomorrow_date_time,
                                            dateFormatter.formatShortDate(timeSlotDate),
                                            dateFormatter.formatTime(timeSlotDate.toLocalTime())
                                        ).toAccessibilityAwareSpannableString(context)
                                    }

                                    else -> {
                                        getString(
                                            R.string.mgn_checkout_template_date_time,
                                            dateFormatter.formatDate(timeSlotDate),
                                            dateFormatter.formatTime(timeSlotDate.toLocalTime())
                                        ).toAccessibilityAwareSpannableString(context)
                                    }
                                }
                            }

                        cutOffTime.text =
                            itemView.context.getString(
                                R.string.mgn_delivery_time_slot_template_order_by,
                                cutOffTimeText
                            )

                        // Visibility is set after the text, so with no cut-off time the template
                        // is filled with an empty time but never shown.
                        cutOffTime.setVisible(View.GONE, !timeSlot.cutOffTime.isNullOrEmpty())
                        btnChange.setOnClick {
                            clickListener?.invoke()
                        }
                    }
                }
            }

            is ListItem.PopularItems -> {
                (holder as? PopularItemsViewHolder)?.run {
                    // The root is a Compose host, and every bind replaces its content with the
                    // section for this item.
                    binding.root.setContent {
                        PopularItemsSection(item, appCustomization)
                    }
                }
            }

            is ListItem.BuildOwnChildItem -> {
                (holder as? YouOwnMenuItemHolder)?.run {
                    val isEnabled = enablePreorder()
                    val image = defaultImage
                    menuItemView?.run {
                        setClickable(isEnabled != false)
                        bind(
                            ItemView.MenuItemData(
                                item.menuItem,
                                item.ingredients,
                                item.customerAllergensGroup,
                                item.customerAllergensCode,
                                item.dietaryInfoList,
                                item.maxBadgesCount,
                                item.showDescriptionForMenuItemList,
                                image,
                                item.isLastInGroup,
                                item.isDisplayCalories,
                                item.allergyImage,
                                item.isBrowseOnlyMode,
                                item.isDisplayZeroCalories,
                                item.isRedeemPointsAvailable,
                                item.availablePointsAmount
                            )
                        )
                    }
                }
            }

            // The disclaimer and empty rows have no data to bind.
            ListItem.DailyNutritionDisclaimer -> Unit

            ListItem.MenuEmpty -> Unit
        }
        super.onBindViewHolder(holder, position)
    }

    // viewType is a layout id from getItemViewType. Branches are tried in order, including the two
    // configurable layout ids, and an id that matches no branch throws.
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            R.layout.list_item_message -> {
                inflater.inflate(R.layout.list_item_message, parent, false)
                    .let { DiscountsViewHolder(ListItemMessageBinding.bind(it)) }
            }

            menuGroupLayoutId -> {
                val view = inflater.inflate(viewType, parent, false)
                // Group holders read their views through MenuGroupBinding's lazy lookups and
                // report expand clicks through menuGroupItemClickListener.
                MenuGroupViewHolder(MenuGroupBinding(view), menuGroupItemClickListener)
            }

            R.layout.list_item_news_message -> {
                inflater.inflate(R.layout.list_item_news_message, parent, false)
                    .let { NewsMessageViewHolder(ListItemNewsMessageBinding.bind(it)) }
            }

            R.layout.list_item_recall_message -> {
                val view = inflater.inflate(viewType, parent, false)
                RecallMessageViewHolder(view)
            }

            R.layout.list_item_menu_restaurant -> {
                inflater.inflate(R.layout.list_item_menu_restaurant, parent, false)
                    .let {
                        // Takes the current value of restaurantInfoClickListener, which may still
                        // be null.
                        RestaurantViewHolder(ListItemMenuRestaurantBinding.bind(it), restaurantInfoClickListener)
                    }
            }

            R.layout.list_item_menu_info -> {
                inflater.inflate(R.layout.list_item_menu_info, parent, false)
                    .let {
                        MenuInfoViewHolder(ListItemMenuInfoBinding.bind(it))
                    }
            }

            R.layout.list_item_change_filter -> {
                inflater.inflate(R.layout.list_item_change_filter, parent, false)
                    .let {
                        ChangeFilterViewHolder(ListItemChangeFilterBinding.bind(it), changeFilterClickListener)
                    }
            }

            R.layout.list_item_menu_change_time_slot -> {
                inflater.inflate(R.layout.list_item_menu_change_time_slot, parent, false)
                    .let {
                        ChangeTimeSlotViewHolder(ListItemMenuChangeTimeSlotBinding.bind(it), changeTimeSlotClickListener)
                    }
            }

            R.layout.list_item_menu_popular_items -> {
                inflater.inflate(R.layout.list_item_menu_popular_items, parent, false)
                    .let {
                        PopularItemsViewHolder(ListItemMenuPopularItemsBinding.bind(it), appCustomization)
                    }
            }

            R.layout.list_item_daily_nutrition_disclaimer -> {
                val view = inflater.inflate(viewType, parent, false)
                DailyNutritionDisclaimerViewHolder(view)
            }

            menuItemLayoutId -> {
                val view = inflater.inflate(viewType, parent, false)
                // Both item holders get the isBrowseOnlyMode lambda as enablePreorder, plus the
                // shared listener, which maps the clicked position back to the current item and
                // its group id.
                MenuItemHolder(view, defaultImage, isBrowseOnlyMode, listener)
            }

            ownTypeMenuItemLayoutId -> {
                val view = inflater.inflate(viewType, parent, false)
                YouOwnMenuItemHolder(view, defaultImage, isBrowseOnlyMode, listener)
            }

            R.layout.list_item_menu_empty -> {
                inflater.inflate(R.layout.list_item_menu_empty, parent, false)
                    .let {
                        // The empty view's output listener forwards to emptyViewClickListener.
                        EmptyViewHolder(ListItemMenuEmptyBinding.bind(it), emptyViewClickListener)
                    }
            }

            else -> throw InvalidParameterException("View type should be from items layout ids")
        }
    }

    // Each view is found on first access and then kept. A lookup can return null and every use
    // goes through ?., so a layout missing one of these ids simply skips that part of the bind.
    inner class MenuGroupBinding(val view: View) {
        val pic: Lazy<ImageView?> = lazy { view.findViewById<ImageView>(R.id.pic) }
        val description: Lazy<TextView?> = lazy { view.findViewById<TextView>(R.id.description) }
        val title: Lazy<TextView?> = lazy { view.findViewById<TextView>(R.id.title) }
        val menuDiscount: Lazy<RecyclableItemListLinearLayout?> =
            lazy { view.findViewById<RecyclableItemListLinearLayout>(R.id.menuDiscount) }
        val menuGroupExpandView: Lazy<View?> = lazy { view.findViewById<View>(R.id.menuGroupExpandView) }
        val menuGroupExpandImageView: Lazy<ImageView?> =
            lazy { view.findViewById<ImageView>(R.id.menuGroupExpandImageView) }
    }

    // Holds a Compose host. The strategy keeps the composition alive across detach and recycling
    // and disposes it only when the view tree's lifecycle owner is destroyed.
    class PopularItemsViewHolder(
        val binding: ListItemMenuPopularItemsBinding,
        val appCustomization: ThemedContent
    ) : RecyclerView.ViewHolder(binding.root) {

        init {
            binding.root.setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
        }
    }

    class MenuGroupViewHolder(
        val views: MenuGroupBinding,
        val menuGroupClickListener: (Int) -> Unit
    ) : AnimatedViewHolder(views.view) {

        /**
         * layoutPosition is NO_POSITION while the row is not laid out or is being removed; clicks
         * in that state are dropped.
         */
        init {
            views.menuGroupExpandView.value?.setOnClickListener {
                layoutPosition.takeIf {
                    it != RecyclerView.NO_POSITION
                }?.also {
                    menuGroupClickListener(it)
                }
            }
        }

        /**
         * Runs only while the picture is gone or invisible, and fades the title in. The title's
         * start offset cycles with position as (5 × position) mod 15 plus 50, so positions 0, 1, 2
         * and 3 start after 50, 55, 60 and 50 ms.
         */
        override fun prepareAnimation() {
            views.run {
                pic.value?.takeIf {
                    it.isGoneOrInvisible
                }?.run {
                    val animationSet1 = AnimationSet(true)
                    animationSet1.interpolator = AccelerateDecelerateInterpolator()
                    val a1: Animation = AlphaAnimation(0.0f, 1.0f)
                    a1.duration = 50
                    animationSet1.addAnimation(a1)
                    animationSet1.duration = animationDurationInMillis
                    animationSet1.startOffset =
                        5L * layoutPosition % 15 + 30

                    val animationSet2 = AnimationSet(true)
                    animationSet2.interpolator = AccelerateDecelerateInterpolator()
                    val a2: Animation = AlphaAnimation(0.0f, 1.0f)
                    a2.duration = 50
                    animationSet2.addAnimation(a2)
                    animationSet2.duration = animationDurationInMillis
                    animationSet2.startOffset =
                        5L * layoutPosition % 15 + 50

                    title.value?.startAnimation(animationSet2)
                }
            }
        }
    }

    class MenuInfoViewHolder(val binding: ListItemMenuInfoBinding) : RecyclerView.ViewHolder(binding.root) {
        /**
         * Created from the row's context once per holder and reused to format the menu's start and
         * end times.
         */
        val dateFormatter: DateFormatter = binding.root.context.getDateFormatter()
    }

    class DailyNutritionDisclaimerViewHolder(view: View) : RecyclerView.ViewHolder(view)

    class DiscountsViewHolder(val binding: ListItemMessageBinding) : RecyclerView.ViewHolder(binding.root)

    class NewsMessageViewHolder(val binding: ListItemNewsMessageBinding) : RecyclerView.ViewHolder(binding.root)

    class ChangeFilterViewHolder(
        val binding: ListItemChangeFilterBinding,
        val clickListener: (() -> Unit)?
    ) : RecyclerView.ViewHolder(binding.root) {
        /**
         * Created once per holder and reused by every bind of the filter row's texts.
         */
        val context: Context = binding.root.context
        val dateFormatter: DateFormatter = context.getDateFormatter()
    }

    class ChangeTimeSlotViewHolder(
        val binding: ListItemMenuChangeTimeSlotBinding,
        val clickListener: (() -> Unit)?
    ) : RecyclerView.ViewHolder(binding.root) {
        val dateFormatter: DateFormatter = binding.root.context.getDateFormatter()
    }

    class RecallMessageViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
        val messageView: Lazy<TextView?> = lazy { view.findViewById<TextView>(R.id.message) }
    }

    class RestaurantViewHolder(
        val binding: ListItemMenuRestaurantBinding,
        val clickListener: ((Location) -> Unit)?
    ) : RecyclerView.ViewHolder(binding.root) {
        val resources: Resources = binding.root.resources
    }

    // Tags its root so that LastItemDecoration leaves the empty row without bottom spacing.
    class EmptyViewHolder(
        binding: ListItemMenuEmptyBinding,
        clickListener: () -> Unit
    ) : RecyclerView.ViewHolder(binding.root) {

        init {
            binding.root.tag = EMPTY_VIEW_TAG
            binding.emptyImageView.setOutputListener { clickListener() }
        }
    }

    // Each shared-element name is a string resource plus a space and the adapter position, for
    // example the logo name followed by " 4" for row 4, so every row's logo and label get distinct
    // names. Only views that exist are passed on, and a click without an adapter position is
    // dropped.
    class MenuItemHolder(
        view: View,
        val defaultImage: Int?,
        val enablePreorder: () -> Boolean?,
        clickListener: (Int, List<Pair<String, View>>) -> Unit
    ) : RecyclerView.ViewHolder(view) {

        /**
         * Null when the layout's menu_item view is missing or is not an OrderListItemView; then no
         * click listener is set and binds skip the view.
         */
        val menuItemView: ItemView? = view.findViewById<View>(R.id.menu_item) as? ItemView

        init {
            menuItemView?.let { menuItem ->
                menuItem.setItemClickListener {
                    val position = adapterPosition
                    if (position != RecyclerView.NO_POSITION) {
                        val transitionViews = ArrayList<Pair<String, View>>()
                        menuItem.getLogo()?.let { logo ->
                            val transitionName = view.context
                                .getString(R.string.mgn_transition_menu_list_logo_to_item_detail) + " " + position
                            logo.transitionName = transitionName
                            transitionViews.add(Pair(transitionName, logo))
                        }
                        menuItem.getLabel()?.let { label ->
                            val transitionName = view.context
                                .getString(R.string.mgn_transition_menu_list_label_to_item_detail) + " " + position
                            label.transitionName = transitionName
                            transitionViews.add(Pair(transitionName, label))
                        }
                        clickListener(position, transitionViews)
                    }
                }
            }
        }
    }

    // Same click wiring and transition naming as MenuItemHolder, used for the own-type layout.
    class YouOwnMenuItemHolder(
        view: View,
        val defaultImage: Int?,
        val enablePreorder: () -> Boolean?,
        clickListener: (Int, List<Pair<String, View>>) -> Unit
    ) : RecyclerView.ViewHolder(view) {

        val menuItemView: ItemView? = view.findViewById<View>(R.id.menu_item) as? ItemView

        init {
            menuItemView?.let { menuItem ->
                menuItem.setItemClickListener {
                    val position = adapterPosition
                    if (position != RecyclerView.NO_POSITION) {
                        val transitionViews = ArrayList<Pair<String, View>>()
                        menuItem.getLogo()?.let { logo ->
                            val transitionName = view.context
                                .getString(R.string.mgn_transition_menu_list_logo_to_item_detail) + " " + position
                            logo.transitionName = transitionName
                            transitionViews.add(Pair(transitionName, logo))
                        }
                        menuItem.getLabel()?.let { label ->
                            val transitionName = view.context
                                .getString(R.string.mgn_transition_menu_list_label_to_item_detail) + " " + position
                            label.transitionName = transitionName
                            transitionViews.add(Pair(transitionName, label))
                        }
                        clickListener(position, transitionViews)
                    }
                }
            }
        }
    }

    // Also the diff callback that both constructors and the factory pass to the base adapter.
    companion object DiffCallback : DiffUtil.ItemCallback<ListItem>() {
        /**
         * Exposes the factory through the companion. Because it is a function value, it takes
         * positional arguments only, in the factory's parameter order.
         */
        val create = MenuItemGroupAdapterFactory::create
        /**
         * Set on the empty row's root by EmptyViewHolder and checked by LastItemDecoration.
         */
        const val EMPTY_VIEW_TAG = "empty_view_no_menu"

        override fun areItemsTheSame(oldItem: ListItem, newItem: ListItem): Boolean {
            return oldItem.isSameItem(newItem)
        }

        /**
         * Data-class equality over every field decides whether a matched row needs rebinding.
         */
        override fun areContentsTheSame(oldItem: ListItem, newItem: ListItem): Boolean {
            return oldItem == newItem
        }
    }
}

// The rows read these under other names than the models declare.
private val Discount.message: String get() = description
private val Location.images: List<String> get() = digitalAssets
private val Location.availabilityTimeStatus: AvailabilityTimeStatus get() = availabilityStatus
/**
 * Returns null when the location has no value for the setting; the quick-order row then shows its
 * default text.
 */
private fun Location.getSettingValue(name: SettingName, type: OrderType?): String? = findSettingValue(name, type)
// Orders fired on check-in are the on-premise ones (the check-in message row).
private fun Location.isOnPremise(): Boolean = isFireOnCheckEnabled()
private fun com.lorlalin.shared.data.ui.Address.toFormattedString(): String = format()
private val Filter.dateTime: DateTime get() = selectedDate
private val TimeSlotOrderData.date: DateTime get() = dateTime
private val com.lorlalin.shared.data.ui.DeliveryPointTimeSlot.cutOffTime: String? get() = lastOrderTime
private fun DateFormatter.formatShortDate(dateTime: DateTime): String = formatMonthDay(dateTime)
private fun DateFormatter.formatDate(dateTime: DateTime): String = formatWeekMonthDay(dateTime)
private val AnimatedViewHolder.animationDurationInMillis: Long get() = durationMillis
private fun ItemView.getLogo(): ImageView? = logo
private fun ItemView.getLabel(): TextView? = label
/**
 * Returns the customer's allergy preferences selected by filterAllergies for these codes.
 * updateList reads each preference's name, code, imageUrl and description alias.
 */
private fun AvailabilityUtil.allergyPreferencesFor(customer: com.lorlalin.shared.data.ui.Customer, allergies: List<String>) =
    filterAllergies(customer, allergies)
private fun OptionReference.allergenCodes(): List<String> = allergies
/**
 * The allergy image's accompanying text comes from the alternative image field.
 */
private val com.lorlalin.shared.data.ui.AllergyPreference.description: String? get() = imageUrlAlternative
private val OrderListView.OrderListModel.dietaryBadges: List<BadgeModel> get() = badgeModelList
private val BadgeModel.title: String? get() = name
private val BadgeModel.code: String? get() = label
/**
 * Writing this sets the badge's namedImage; updateList uses it to attach an icon to a badge object
 * shared through model.dietaryBadges.
 */
private var BadgeModel.dietaryIcon: Pair<String, ImageResource>?
    get() = namedImage
    set(value) { namedImage = value }

// The popular items row: the list inside the app's theme.
@androidx.compose.runtime.Composable
private fun PopularItemsSection(item: MenuItemGroupAdapter.ListItem.PopularItems, appCustomization: ThemedContent) =
    appCustomization.renderContent { PopularItemContent(item)() }

/*
 * Shows an ordering screen's menu as a RecyclerView grid of item groups and turns every list,
 * button and banner tap into a UiAction sent through sendEvent. Each OrderListModel reaches the
 * view through renderer, a StateBroadcaster with two listeners. The first updates the checkout
 * bar, tab bar, adapter and banner. The second hides the loading skeleton. Tab bar and list are
 * synced both ways: scrolling runs updateVisibleMenu to reselect the tab, and picking a tab runs
 * showTab or showSubTab to scroll the list. During a programmatic smooth scroll the scroll
 * listener is detached so the tab bar is not reselected mid-scroll.
 */
package com.lorlalin.shared.features.order.list.view

import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView
import app.banner.BannerActionListener
import app.banner.BannerConfigure
import app.banner.BannerType
import app.callbacks.ActionCallbacks
import com.lorlalin.orderon.R
import com.lorlalin.shared.data.ui.Discount
import com.lorlalin.shared.data.ui.Location
import com.lorlalin.shared.data.ui.LocationStateOfOrdering
import com.lorlalin.shared.data.ui.Menu
import com.lorlalin.shared.features.order.list.BannerMenuListUiDelegateImpl
import com.lorlalin.shared.features.order.list.view.OrderListView as MenuItemListView
import com.lorlalin.shared.features.order.list.view.OrderListView.ScrollEvent as Input
import com.lorlalin.shared.features.order.list.view.OrderListView.UiAction
import com.lorlalin.shared.presentation.widget.CounterButtonView
import com.lorlalin.shared.util.doOnPreDraw
import com.lorlalin.shared.util.dpToPx
import com.lorlalin.shared.util.getDateFormatter
import com.lorlalin.shared.util.isVisible
import com.lorlalin.shared.util.setOnClick
import com.lorlalin.shared.util.setVisibilityOr
import app.wiring.SharedApplication
import dietary.DietaryIconProvider
import javax.inject.Inject
import kotlin.math.abs
import app.viewmodel.BaseEventViewModel
import app.viewmodel.StateRenderer
import app.dispatch.StateBroadcaster
import com.ethanhua.skeleton.RecyclerViewSkeletonScreen
import app.compose.content.ThemedContent

/**
 * Menu item cells take one of spanCount columns each, and every other row takes the full width.
 */
class MultiMenuItemListView(
    itemView: View,
    themedContent: ThemedContent,
    val spanCount: Int,
    actionCallbacks: ActionCallbacks,
    dietaryIconProvider: DietaryIconProvider,
) : BaseEventViewModel<MenuItemListView.OrderListModel, MenuItemListView.UiAction>(0),
    MenuItemListView,
    MenuTabBarPresenter,
    BannerActionListener {

    /**
     * Filled by appComponent.inject(this) in the first init block, just before it is handed to
     * bannerDelegate; reading it earlier throws UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var bannerConfigure: BannerConfigure

    /**
     * Scheduled banners are drawn through the delegate's allergies-banner renderer.
     */
    fun showBanner(
        bannerType: BannerType.Closed.Scheduled,
        onPositiveClick: (() -> Unit)?,
        onNegativeClick: (() -> Unit)?,
    ) {
        bannerDelegate.renderAllergiesBanner(
            bannerType,
            onPositiveClick,
            onNegativeClick
        )
    }

    /**
     * Shared across renders so a banner is redrawn only when its type changes. Its initial null
     * means a first state with no banner calls nothing.
     */
    private var lastBannerType: BannerType? = null

    /**
     * Permanent banners are drawn through the delegate's browse-only renderer.
     */
    fun showBannerTicket(
        bannerType: BannerType.Closed.Permanent,
        onPositiveClick: (() -> Unit)?,
        onNegativeClick: (() -> Unit)?,
    ) {
        bannerDelegate.renderBrowseOnlyBanner(
            bannerType,
            onPositiveClick,
            onNegativeClick
        )
    }


    /**
     * Its context, bannerUiConfigure and bannerContainer are assigned in init. The container is
     * also read by updateVisibleMenu and by the Scheduled banner's dismiss handler.
     */
    private val bannerDelegate: BannerMenuListUiDelegateImpl = BannerMenuListUiDelegateImpl()
    /**
     * Posted after each render so the tab bar is recomputed once the adapter's new rows are laid
     * out.
     */
    class ScrollSyncRunnable(val view: MultiMenuItemListView) : Runnable {

        override fun run() {
            updateVisibleMenu(view)
        }
    }

    /**
     * Height in pixels of the header part of the sticky area over the list. It is added to the
     * discounts height to get the offset that scrolled-to groups must clear.
     */
    private val headerHeight =
        dpToPx(itemView.context, 48f)
    private val recyclerView = itemView.findViewById<RecyclerView>(R.id.recycle)
    internal val recycle: RecyclerView get() = recyclerView
    private val buttonBar = itemView.findViewById<View>(R.id.button_bar)
    private val proceedButton =
        itemView.findViewById<CounterButtonView>(R.id.btn_proceed_to_order)
    /**
     * The as? cast gives null when the layout holds no MenuTabBarView, and every use below is
     * null-safe.
     */
    private val menuTabBar = itemView.findViewById<View>(R.id.menu_tab_bar) as? MenuTabBarView
    private val gridLayoutManager: GridLayoutManager = GridLayoutManager(itemView.context, spanCount)

    /**
     * Adapter callbacks become UiActions. isLoggedIn is read through a lambda, so the adapter
     * always sees the latest rendered value.
     */
    private val adapter = MenuItemGroupAdapter(
        context = itemView.context,
        themedContent = themedContent,
        allergyIcon = R.drawable.ic_allergy_alert_small,
        dietaryIconProvider = dietaryIconProvider,
        stickyHeaders = true,
        isLoggedIn = { isLoggedIn },
        onItemClicked = { item, position, sharedView ->
            sendEvent(UiAction.UserClickedOnItemAction(item, position, item.soldOut, sharedView))
        },
        onIdClicked = { id -> sendEvent(UiAction.IdClickedAction(id)) },
        notifyReload = { sendEvent(UiAction.ReloadRequestedAction) }
    ).apply {
        onLocationInfoClicked = { location: Location ->
            sendEvent(UiAction.UserClickedOnLocationInfoAction(location))
        }
    }
    /**
     * Adds offset to the normal snap-to-start distance. With SNAP_TO_START the target would stop
     * flush with the list top, so the target stops offset pixels lower, below the tab bar. For
     * example, with discounts 40 px and header 144 px (48 dp at density 3), it stops 184 px down.
     */
    private val smoothScroller = object : LinearSmoothScroller(itemView.context) {
        var offset: Int = 0
        override fun calculateDtToFit(
            viewStart: Int,
            viewEnd: Int,
            boxStart: Int,
            boxEnd: Int,
            snapPreference: Int
        ): Int =
            (super.calculateDtToFit(viewStart, viewEnd, boxStart, boxEnd, snapPreference) + offset)

        override fun getVerticalSnapPreference(): Int =
            SNAP_TO_START

        // Detaching the listener keeps intermediate frames of this scroll from reselecting tabs.
        // The offset is read at start so it matches the current discounts height.
        override fun onStart() {
            super.onStart()
            recyclerView.removeOnScrollListener(scrollListener)
            offset = (menuTabBar?.discountsHeight ?: 0) + headerHeight
        }

        // Restores the plain snap and resumes scroll-driven tab syncing once the target is reached
        // or the scroll is interrupted.
        override fun onStop() {
            super.onStop()
            offset = 0
            recyclerView.addOnScrollListener(scrollListener)
        }
    }
    /**
     * Runs on every scroll step, both user and layout-driven, except during the smooth scroller's
     * run.
     */
    private val scrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            updateVisibleMenu(this@MultiMenuItemListView)
        }
    }
    /**
     * Last menu announced through OnMenuChangedAction, compared by id so each change is sent once.
     */
    var selectedMenu: Menu? = null
    private var discounts: List<Discount> = emptyList()
    /**
     * Stays true until the first render replaces it with state.isPreorderEnabled.
     */
    private var isLoggedIn: Boolean? = true
    /**
     * Both requests are posted with a 100 ms delay on the RecyclerView rather than run at once.
     */
    override val input: (Input) -> Unit = { input ->
        when (input) {
            is Input.ScrollToMenuItemGroupEvent -> {
                // Scrolls to a single group and marks it in the tab bar.
                recyclerView.postDelayed({ showSubTab(input.menuItemGroupId) }, 100)
            }

            is Input.ScrollToMenuEvent -> {
                // Scrolls to the first row of a menu.
                recyclerView.postDelayed({ showTab(input.menuId) }, 100)
            }
        }
    }
    private val dateFormatter = getDateFormatter(itemView.context)
    /**
     * Each listener keeps its own memory of the previous state, so the two skip work
     * independently.
     */
    private val renderers = StateBroadcaster<MenuItemListView.OrderListModel>().apply {
        listeners.add(object : StateRenderer<MenuItemListView.OrderListModel> {
            private var lastState: MenuItemListView.OrderListModel? = null

            // An equal state is ignored entirely, including scroll sync and banner handling.
            override fun render(state: MenuItemListView.OrderListModel) {
                val previousState = lastState
                lastState = state
                if (previousState == null || state != previousState) {
                    isLoggedIn = state.isPreorderEnabled

                    // A count of 3 shows "(3)", and 0 or a negative count clears the text.
                    val updatedItemCountText =
                        state.basketItemCount.takeIf { it > 0 }?.let { "($it)" }

                    proceedButton.setTickerText(updatedItemCountText)

                    val isBtnCheckoutVisible = state.isBtnCheckoutVisible
                    // Slides the bar in only when it is about to become visible and no slide is
                    // pending, so repeated renders don't restart the animation.
                    if (
                        buttonBar != null
                        && !isAnimating
                        && isBtnCheckoutVisible
                        && !buttonBar.isVisible()
                    ) {
                        isAnimating = true
                        // Waits for the pre-draw pass so measuredHeight is known. The bar starts
                        // pushed down by its own height and rises to its place after 500 ms.
                        buttonBar.doOnPreDraw {
                            buttonBar.translationY = buttonBar.measuredHeight.toFloat()
                            buttonBar
                                .animate()
                                .setStartDelay(500L)
                                .translationY(0f)
                        }
                    }
                    proceedButton?.setVisibilityOr(View.GONE, isBtnCheckoutVisible)
                    buttonBar?.setVisibilityOr(View.GONE, isBtnCheckoutVisible)
                    if (proceedButton != null) {
                        val stateOfOrdering = state.stateOfOrdering
                        // Checkout stays enabled for every ordering state except the two
                        // unavailable ones.
                        proceedButton.isEnabled =
                            (stateOfOrdering != LocationStateOfOrdering.PRE_ORDER_UNAVAILABLE
                                    && stateOfOrdering != LocationStateOfOrdering.ORDER_UNAVAILABLE)
                    }

                    // A missing menu list clears the tabs.
                    menuTabBar?.setMenus(state.menuListState?.menus ?: emptyList())
                    this@MultiMenuItemListView.discounts = state.discounts
                    adapter.submitState(state)
                    // Posting lets the adapter's update lay out before the visible menu is
                    // recomputed.
                    recyclerView.post(ScrollSyncRunnable(this@MultiMenuItemListView))
                    val currentBannerType = state.bannerType
                    val lastBannerTypeTemp = lastBannerType
                    // Banner types are compared with equality. A changed type replaces the banner,
                    // and a return to null hides it.
                    if (currentBannerType != lastBannerTypeTemp) {
                        lastBannerType = currentBannerType
                        when {
                            currentBannerType is BannerType.Closed.Permanent -> {
                                showBannerTicket(
                                    bannerType = currentBannerType,
                                    onPositiveClick = null, onNegativeClick = null
                                )
                            }

                            // Both buttons report the banner they came from, so the handler can
                            // tell which banner was acted on.
                            currentBannerType is BannerType.Closed.Hidden -> {
                                bannerDelegate.renderPreorderUnavailableBanner(
                                    banner = currentBannerType,
                                    onBtnNegativeClick = {
                                        sendEvent(
                                            UiAction.NegativeBannerBtnClickedAction(
                                                currentBannerType
                                            )
                                        )
                                    },
                                    onBtnDismissClick = {
                                        sendEvent(
                                            UiAction.DismissBannerClickedAction(
                                                currentBannerType
                                            )
                                        )
                                    }
                                )
                            }

                            // Dismiss both informs the handler and hides the container at once,
                            // without waiting for a new state.
                            currentBannerType is BannerType.Closed.Scheduled -> {
                                showBanner(
                                    bannerType = currentBannerType,
                                    onPositiveClick = null,
                                    onNegativeClick = {
                                        sendEvent(
                                            UiAction.DismissBannerClickedAction(
                                                currentBannerType
                                            )
                                        )
                                        bannerDelegate.bannerContainer.hideBanner()
                                    },
                                )
                            }

                            // The positive and negative callbacks are left to the defaults of the
                            // overridden declaration.
                            currentBannerType is BannerType.Closed.ClosedMode -> {
                                onBannerAction(
                                    bannerType = currentBannerType,
                                    location = state.location,
                                    isPreorderEnabled = state.isPreorderEnabled,
                                )
                            }

                            currentBannerType == null -> {
                                bannerDelegate.bannerContainer.hideBanner()
                            }
                        }
                    }
                }
            }
        })
        // Tracks only whether any menus exist, so the skeleton reacts to the empty-to-filled
        // change rather than to each state.
        listeners.add(object : StateRenderer<MenuItemListView.OrderListModel> {
            private var lastMenuItems: Boolean? = null

            override fun render(state: MenuItemListView.OrderListModel) {
                // A null menu list or null menus counts as empty.
                val menuItems = state.menuListState?.menus?.isNotEmpty() == true
                if (menuItems != lastMenuItems) {
                    lastMenuItems = menuItems
                    // The skeleton is hidden only on a change to having menus, not on every
                    // render.
                    if (menuItems) {
                        shimmerLayout.hide()
                    }
                }
            }
        })
    }

    /**
     * Stays null when there is no tab bar, which makes the scroll-driven tab updates no-ops.
     */
    private var tabListener: MenuTabBarPresenter.OnSelectionListener? = null

    init {
        // With spanCount 2, menu item rows sit two to a row and headers, banners and other rows
        // span both columns. An empty adapter answers with the full span.
        gridLayoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int =
                when {
                    adapter.itemCount == 0 -> spanCount
                    adapter.getItemViewType(position) == adapter.groupViewType -> 1
                    else -> spanCount
                }
        }
        recyclerView.layoutManager = gridLayoutManager
        // Must run before bannerConfigure is read on the next lines.
        SharedApplication.INSTANCE.appComponent.inject(this)
        bannerDelegate.context = itemView.context
        bannerDelegate.bannerUiConfigure = bannerConfigure
        bannerDelegate.bannerContainer = BannerContainerImpl(itemView).apply {
            listener = RecycleMarginListener(this@MultiMenuItemListView, this)
        }
        // The proceed button's click is reported as ClosePageAction.
        if (proceedButton != null) {
            proceedButton.setOnClick {
                this@MultiMenuItemListView.sendEvent(UiAction.ClosePageAction)
            }
        }
        recyclerView.adapter = adapter
        recyclerView.setHasFixedSize(true)
        // When rows are inserted while the list shows the top, or nothing at all (NO_POSITION is
        // -1), it jumps back to position 0 so the new top rows are visible.
        adapter.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
                if (gridLayoutManager.findFirstVisibleItemPosition() <= 1) {
                    recyclerView.scrollToPosition(0)
                }
            }
        })
        recyclerView.addOnScrollListener(scrollListener)
        // Spacing for menu item cells, applied according to spanCount and the menu item view type.
        val halfPadding =
            recyclerView.context.resources.getDimensionPixelOffset(R.dimen.mgn_horizontal_menu_item_divider_width)
        recyclerView.addItemDecoration(
            MenuItemGroupAdapter.GridSpacingItemDecoration(
                halfPadding,
                spanCount,
                adapter.groupViewType
            )
        )
        // Adds bottom space of a quarter of the display height, for example 600 px on a 2400 px
        // tall screen.
        recyclerView.addItemDecoration(MenuItemGroupAdapter.BottomSpacingDecoration(itemView.context.resources.displayMetrics.heightPixels / 4))
        // Tab changes made by the user go to a TabChangeForwarder on this view. Scroll-driven
        // selections go through tabListener, which wraps the bar and that forwarder.
        if (menuTabBar != null) {
            val tabListener =
                TabChangeForwarder(this)
            this@MultiMenuItemListView.tabListener =
                SelectionForwarder(
                    menuTabBar,
                    tabListener
                )
            menuTabBar.setOnTabChangeListener(tabListener)
        }
    }

    // Built after the adapter is attached so the skeleton wraps the real adapter
    private val shimmerLayout =
        RecyclerViewSkeletonScreen.Builder(recyclerView).adapter(adapter)
            .load(R.layout.skeleton_menu_items_full)
            .duration(1500)
            .angle(0)
            .color(R.color.shimmer_color_20)
            .show()

    /**
     * These handlers map onto the adapter's change-filter and change-time-slot rows.
     */
    init {
        adapter.onBackPressed = {
            sendEvent(UiAction.BackPressedAction)
        }
        adapter.onCheckoutClicked = {
            sendEvent(UiAction.CheckoutClickedAction)
        }
    }

    /**
     * Set when the checkout bar's slide-in is scheduled, and blocks a second one.
     */
    private var isAnimating: Boolean = false

    /**
     * Targets within 10 positions of the last visible row scroll smoothly, and farther ones jump
     * with the same top offset. For example, with last visible 20, target 25 scrolls smoothly and
     * target 40 jumps. With nothing laid out (-1) it always jumps.
     */
    fun scrollToGroupPosition(position: Int) {
        val lastVisiblePosition = gridLayoutManager.findLastVisibleItemPosition()
        if (lastVisiblePosition >= 0 && abs(lastVisiblePosition - position) < 10) {
            smoothScroller.targetPosition = position
            gridLayoutManager.startSmoothScroll(smoothScroller)
        } else {
            gridLayoutManager.scrollToPositionWithOffset(
                position,
                (menuTabBar?.discountsHeight ?: 0) + headerHeight
            )
        }
    }

    /**
     * Forwards closed-mode banners unchanged to the delegate.
     */
    override fun onBannerAction(
        bannerType: BannerType.Closed.ClosedMode,
        location: Location?,
        isPreorderEnabled: Boolean,
        onPositiveClick: (() -> Unit)?,
        onNegativeClick: (() -> Unit)?
    ) {
        bannerDelegate.onBannerAction(bannerType, location, isPreorderEnabled, onPositiveClick, onNegativeClick)
    }


    /**
     * Marks the group in the tab bar before scrolling, so the scroll listener sees the matching
     * selection.
     */
    override fun showSubTab(groupId: Int) {
        val position = adapter.getPositionForGroup(groupId)
        menuTabBar?.setCurrentGroupId(groupId)
        scrollToGroupPosition(position)
    }

    /**
     * An unknown menu id falls back to position 0. The menu announced is the tab bar's current
     * one, not the one looked up by menuId.
     */
    override fun showTab(menuId: Int) {
        val position = adapter.menusByPosition.entries.find { it.value.id == menuId }?.key ?: 0
        val currentMenu = menuTabBar?.currentMenu
        if (selectedMenu?.id != currentMenu?.id) {
            selectedMenu = currentMenu
            sendEvent(UiAction.OnMenuChangedAction(currentMenu))
        }
        scrollToGroupPosition(position)
    }

    /**
     * Only scrolls to the top, leaving the tab bar's selection as it is.
     */
    override fun clearTabs() {
        recyclerView.scrollToPosition(0)
    }

    /**
     * Returns the single broadcaster built above, so both listeners see each state.
     */
    override val renderer: StateRenderer<MenuItemListView.OrderListModel> get() =
        renderers


    companion object {

        /**
         * Picks the first visible row. When that row's bottom lies under the tab bar and banner,
         * the next row counts as visible instead. For example, with header 144, no discounts and
         * no banner, a row ending at 100 px yields the next position. It then reports that row's
         * menu and group to the tab bar. Position 0 or none (-1) clears the selection and
         * discounts.
         */
        fun updateVisibleMenu(view: MultiMenuItemListView) {
            with(view) {
                val gridLayoutManager = gridLayoutManager
                var visibleItemPosition = gridLayoutManager.findFirstVisibleItemPosition()
                // The adjustment is skipped for the last row, which has no next row.
                if (visibleItemPosition > 0) {
                    if (visibleItemPosition < adapter.itemCount - 1) {
                        val visibleChild = gridLayoutManager.findViewByPosition(visibleItemPosition)
                        if (visibleChild != null) {
                            val topMost = visibleChild.bottom
                            val menuTabBarHeight = (menuTabBar?.discountsHeight ?: 0) + headerHeight
                            val bannerHeight = bannerDelegate.bannerContainer.bannerHeight
                            if (topMost <= (menuTabBarHeight + bannerHeight)) {
                                visibleItemPosition++
                            }
                        }
                    }
                    // Last menu that starts at or before the visible position
                    val menuId = adapter.menusByPosition.entries.reversed()
                        .find { it.key <= visibleItemPosition }?.value?.id
                    // The menu is the last one whose start position is at or before the chosen
                    // row, scanning the positions in reverse.
                    val groupId = adapter.getGroupIdAt(visibleItemPosition)
                    tabListener?.onSelectionChanged(menuId, groupId)

                    // The tab bar's current menu, after the selection above, decides whether a
                    // change is announced.
                    val currentMenu = menuTabBar?.currentMenu
                    if (selectedMenu?.id != currentMenu?.id) {
                        selectedMenu = currentMenu
                        sendEvent(UiAction.OnMenuChangedAction(currentMenu))
                    }
                    // Discounts are shown only while a menu is selected.
                    if (currentMenu != null) {
                        menuTabBar?.setDiscounts(discounts)
                    } else {
                        menuTabBar?.setDiscounts(emptyList())
                    }
                } else {
                    tabListener?.onSelectionChanged(null, null)
                    menuTabBar?.setDiscounts(emptyList())
                }
            }
        }
    }

}

// The list reads the adapter, the model and its helpers by these names.
private val com.lorlalin.shared.data.ui.MenuItem.soldOut: Boolean get() = isSoldOut
/**
 * Bridges the list's names to CounterButtonView's tickerText.
 */
private fun CounterButtonView.setTickerText(value: String?) { tickerText = value }
/**
 * Hands the whole state to the adapter's updateList.
 */
private fun MenuItemGroupAdapter.submitState(state: MenuItemListView.OrderListModel) = updateList(state)
// The grid's cells are the menu item rows.
private val MenuItemGroupAdapter.groupViewType: Int get() = menuItemViewType
/**
 * Position of a group's row, as reported by the adapter.
 */
private fun MenuItemGroupAdapter.getPositionForGroup(groupId: Int) = positionOfGroup(groupId)
/**
 * Group id at a list position, as reported by the adapter.
 */
private fun MenuItemGroupAdapter.getGroupIdAt(position: Int) = groupIdAt(position)
/**
 * Stored in the adapter's restaurant-info click listener.
 */
private var MenuItemGroupAdapter.onLocationInfoClicked: ((Location) -> Unit)?
    get() = restaurantInfoClickListener
    set(value) { restaurantInfoClickListener = value }
// The adapter's other two buttons: the change-filter and the change-time-slot rows.
private var MenuItemGroupAdapter.onBackPressed: (() -> Unit)?
    get() = changeFilterClickListener
    set(value) { changeFilterClickListener = value }
/**
 * Stored in the adapter's change-time-slot listener.
 */
private var MenuItemGroupAdapter.onCheckoutClicked: (() -> Unit)?
    get() = changeTimeSlotClickListener
    set(value) { changeTimeSlotClickListener = value }

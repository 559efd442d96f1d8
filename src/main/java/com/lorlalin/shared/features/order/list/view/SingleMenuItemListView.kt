/*
 * Binds a menu screen to an order-list model: each state pushed through the state broadcaster is
 * drawn into a grid of menu items with sticky group headers, a tab strip of menu groups, a
 * checkout button bar, a ready-time title and a banner, and taps become UiAction events through
 * sendEvent. Tabs and list follow each other both ways: picking a tab scrolls the list to that
 * group through scrollToGroup, and scrolling the list selects the first visible group's tab
 * through syncTabToScroll. Each direction detaches the other's listener while it acts, so a change
 * does not echo back. In the constructor, injection must run before the banner delegate and the
 * list configure are read, and skeleton screens cover tabs and list until a state with menus
 * arrives. The private extensions at the end map the names the view reads onto the model, adapter,
 * location and button members.
 */
package com.lorlalin.shared.features.order.list.view

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView
import app.wiring.SharedApplication
import app.banner.BannerActionListener
import app.banner.BannerConfigure
import app.banner.BannerType
import app.callbacks.ActionCallbacks
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.google.android.material.tabs.TabLayout
import com.lorlalin.orderon.R
import com.lorlalin.shared.data.network.model.OrderType
import com.lorlalin.shared.data.ui.Location
import com.lorlalin.shared.data.ui.Menu
import com.lorlalin.shared.features.order.list.BannerMenuListUiDelegateImpl
import com.lorlalin.shared.features.order.list.view.OrderListView as MenuItemListView
import com.lorlalin.shared.presentation.widget.CounterButtonView
import com.lorlalin.shared.util.doOnPreDraw
import com.lorlalin.shared.util.dpToPx
import com.lorlalin.shared.util.getDateFormatter
import com.lorlalin.shared.util.isVisible
import com.lorlalin.shared.util.setGone
import com.lorlalin.shared.util.setOnClick
import com.lorlalin.shared.util.setVisibilityOr
import dietary.DietaryIconProvider
import app.viewmodel.BaseEventViewModel
import app.viewmodel.StateRenderer
import app.dispatch.StateBroadcaster
import app.compose.content.ThemedContent
import kotlin.math.abs

/**
 * The view is the inflated screen root, and every child is looked up in it by id. The callbacks
 * and the icon provider go only to the adapter, and the view also answers banner actions as a
 * BannerActionListener.
 */
class SingleMenuItemListView(
    view: View,
    private val menuItemCallbacks: ThemedContent,
    private val cartDelegate: ActionCallbacks,
    private val imageLoader: DietaryIconProvider
) : BaseEventViewModel<MenuItemListView.OrderListModel, MenuItemListView.UiAction>(0), MenuItemListView, BannerActionListener {

    /**
     * Scroll events from outside reach handleInputEvent through this function reference.
     */
    override val input: (MenuItemListView.ScrollEvent) -> Unit = ::handleInputEvent
    /**
     * Exposes the broadcaster, so a state given to it reaches each of the three renderers
     * registered in init.
     */
    override val renderer: StateRenderer<MenuItemListView.OrderListModel>
        get() = stateStore

    /**
     * Draws the banners; its context, configure and container are filled in init, after injection.
     */
    private val bannerDelegate = BannerMenuListUiDelegateImpl()

    /**
     * Filled by appComponent.inject(this) in init. Reading it earlier throws
     * UninitializedPropertyAccessException, and init casts it to MenuItemListConfigureImpl, so the
     * injected object must be of that type.
     */
    lateinit var menuItemListConfigure: MenuItemListConfigure
    lateinit var bannerConfigure: BannerConfigure

    private val context: Context = view.context

    private val wrp_recycle: ViewGroup = view.findViewById(R.id.wrp_recycle)
    internal val recycleWrapper: ViewGroup get() = wrp_recycle
    private val recycler = view.findViewById<RecyclerView>(R.id.recycle)
    /**
     * These views may be missing from a layout, so findViewById can return null and every use of
     * them is null-safe.
     */
    private val tabs: TabLayout? = view.findViewById(R.id.tabs)
    private val btn_proceed_to_order: CounterButtonView? = view.findViewById(R.id.btn_proceed_to_order)
    private val button_bar: View? = view.findViewById(R.id.button_bar)
    private val pickup_time_title: TextView? = view.findViewById(R.id.pickup_time_title)

    /**
     * Created on first use, at the latest when init assigns it to the recycler. The loading lambda
     * reads the field on each call, so the adapter sees the flag from the latest rendered state.
     * Item, group-button and checkout taps become UiActions.
     */
    private val adapter: MenuItemGroupAdapter by lazy {
        MenuItemGroupAdapter.create(
            context,
            menuItemCallbacks,
            R.drawable.ic_allergy_alert_small,
            imageLoader,
            false,
            { isScreenInLoadingState },
            { menuItem, index, sharedViews ->
                sendEvent(MenuItemListView.UiAction.UserClickedOnItemAction(menuItem, index, menuItem.transitionName, sharedViews))
            },
            {
                sendEvent(MenuItemListView.UiAction.OnListMenuGroupBtnClickedAction(it))
            },
            {
                sendEvent(MenuItemListView.UiAction.CheckoutClickedAction)
            })
    }

    /**
     * One scroller is reused for every short tab jump. SNAP_TO_START puts the target row at the
     * top, and the list's scroll listener is off while it runs, so the moving list cannot reselect
     * tabs on the way.
     */
    private val topSnapScroller: LinearSmoothScroller

    private val tabSelectedListener: TabLayout.OnTabSelectedListener
    private val scrollListener: RecyclerView.OnScrollListener

    /**
     * Maps a group id to its tab index. It is rebuilt with the tabs on each changed state and read
     * by syncTabToScroll.
     */
    private val tabPositionsByGroupId = mutableMapOf<Int, Int>()

    /**
     * Starts as true, so the adapter treats the list as loading before the first state arrives.
     */
    private var isScreenInLoadingState: Boolean? = true
    /**
     * Read once in init from the wrapper's layout params; it is 0 when those are not margin
     * params.
     */
    internal val wrapperTopMargin: Int
    private val dateFormatter = getDateFormatter(context)

    private val stateStore = StateBroadcaster<MenuItemListView.OrderListModel>()

    /**
     * The skeleton over the tab strip; it stays null when the layout has no tabs.
     */
    private var menuShimmer: com.ethanhua.skeleton.ViewSkeletonScreen? = null
    /**
     * The menu last reported through OnMenuChangedAction. Only its id is compared.
     */
    private var currentMenu: Menu? = null
    /**
     * Despite the name, this holds the skeleton over the recycler, built from the list adapter in
     * init.
     */
    private val tabShimmer: com.ethanhua.skeleton.RecyclerViewSkeletonScreen

    init {
        val collapsingLayout: CollapsingToolbarLayout? = view.findViewById(R.id.collapsing_layout)

        // The elvis operator gives 0 when the params carry no margins or the cast fails.
        wrapperTopMargin = (wrp_recycle.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0
        dpToPx(context, 48f)

        topSnapScroller = object : LinearSmoothScroller(context) {
            override fun getVerticalSnapPreference() = SNAP_TO_START
            override fun onStart() {
                super.onStart()
                // Detach the listener before scrolling
                recycler.removeOnScrollListener(scrollListener)
            }

            override fun onStop() {
                super.onStop()
                // Re-attach when finished
                recycler.addOnScrollListener(scrollListener)
            }
        }

        // The tab tag holds the group id set during rendering, and a tab without an Int tag sends
        // -1 to scrollToGroup. Unselect and reselect do nothing, so tapping the tab already
        // selected does not scroll.
        tabSelectedListener = object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                val id = (tab?.tag as? Int) ?: -1
                scrollToGroup(id)
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {}
            override fun onTabReselected(tab: TabLayout.Tab?) {}
        }
        // On each scroll step this finds the first visible adapter position, or -1 when no layout
        // manager gives one. For any row but the last, it reads the banner height through the
        // first row's view, then reselects the tab for the group now at the top.
        scrollListener = object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {

                val layoutManager = recycler?.layoutManager
                val firstVisibleIndex = adapter.run {
                    (layoutManager as? LinearLayoutManager)?.findFirstVisibleItemPosition()
                        ?: (layoutManager as? GridLayoutManager)?.findFirstVisibleItemPosition() ?: -1
                }

                // With an empty adapter, -1 < -1 fails, so no row view is looked up.
                if (firstVisibleIndex < adapter.itemCount - 1) {
                    val itemView = layoutManager?.findViewByPosition(firstVisibleIndex)

                    itemView?.apply {
                        val bottom = bottom
                        bannerDelegate.bannerContainer.onPreDraw()
                    }
                }

                syncTabToScroll(this@SingleMenuItemListView)
            }
        }

        // The main renderer. A state equal to the last one is skipped, so repeated identical
        // states cause no rebuild of tabs, buttons or banners.
        stateStore.renderers.add(object : StateRenderer<MenuItemListView.OrderListModel> {
            private var lastState: MenuItemListView.OrderListModel? = null
            override fun render(state: MenuItemListView.OrderListModel) {
                val previous = lastState.also { lastState = state }
                if (previous == null || state != previous) {

                    // The adapter's loading lambda reads this value.
                    isScreenInLoadingState = state.isLoading
                    // only requires the list configuration to be injected
                    menuItemListConfigure

                    val res = context.resources
                    // cartItems is 1..basketItemCount, so it is non-empty exactly when the count
                    // is at least 1. A count of 3 gives the review-order text and the ticker
                    // "(3)", while 0 gives the my-order text and a null ticker.
                    val buttonText = if (state.cartItems?.isEmpty() == false) res.getString(R.string.mgn_menu_review_order_button)
                    else res.getString(R.string.mgn_menu_my_order_button)
                    btn_proceed_to_order?.apply {
                        setText(buttonText)
                        setTickerText(state.cartItemCount.takeIf { it > 0 }?.let { "($it)" })
                    }

                    val buttonBar = button_bar
                    val exists = state.showProceedButton
                    // The slide-in runs only when the bar should show, is hidden now and has not
                    // animated before. doOnPreDraw waits for measurement, so measuredHeight is
                    // real; the bar starts one full height lower and slides to its place after 500
                    // ms.
                    if (buttonBar != null && !animationStarted && exists && !buttonBar.isVisible()) {

                        animationStarted = true
                        buttonBar.doOnPreDraw {
                            // Move the view down below its final position
                            buttonBar.translationY = buttonBar.measuredHeight.toFloat()

                            // Animate it back to its layout position (translationY = 0)
                            buttonBar.animate()
                                .setStartDelay(500L)
                                .translationY(0f)
                        }
                    }
                    // Button and bar both follow showProceedButton, with GONE as the hidden state.
                    btn_proceed_to_order?.setVisibilityOr(View.GONE, exists)
                    buttonBar?.setVisibilityOr(View.GONE, exists)
                    val menuData = state.menuData
                    if (menuData != null && menuData.isEmpty() && menuData.isOrderingDisabled && buttonBar != null) {
                        buttonBar.setGone()
                    }

                    val location = state.location
                    // The text takes the location's take-out time increment. With no location, or
                    // a null increment, it falls back to the model's pickUpTimeIncrement; with no
                    // location and an increment of 15, it shows "15".
                    pickup_time_title?.setVisibilityOr(View.GONE, location?.isReadyTimeHidden() != true)
                    pickup_time_title?.text = res.getString(
                        R.string.mgn_your_order_will_be_ready_in,
                        (location?.getPreparationTime(OrderType.TakeOutOrder) ?: state.defaultPrepTime).toString()
                    )

                    // The listener comes off before the tabs are cleared and rebuilt. This way,
                    // the selection TabLayout makes while adding tabs does not call scrollToGroup.
                    tabs?.apply {
                        removeOnTabSelectedListener(tabSelectedListener)
                        removeAllTabs()
                    }
                    tabPositionsByGroupId.clear()

                    // Only the first menu of the list state is shown in tabs and reported.
                    val menu = menuData?.menus?.firstOrNull()

                    // A change to or from null also counts. The first non-null menu always fires,
                    // since currentMenu starts null, but two null states in a row send nothing.
                    if (currentMenu?.id != menu?.id) {
                        currentMenu = menu
                        sendEvent(MenuItemListView.UiAction.OnMenuChangedAction(menu))
                    }

                    tabs?.apply {
                        val groups = menu?.groups

                        // Tab index equals group index, so the map gets one entry per group, and
                        // the last entry wins if ids repeat.
                        groups?.forEachIndexed { idx, group ->

                            addTab(newTab().apply {
                                text = group.name
                                tag = group.id
                            })

                            tabPositionsByGroupId[group.id] = idx
                        }

                        // The strip is GONE when there is no list state or it has no menu items.
                        setVisibilityOr(View.GONE, menuData?.isEmpty() == false)

                        if (groups != null) {
                            // The tab skeleton goes away once groups exist; the second renderer
                            // hides it too.
                            menuShimmer?.hide()
                        }
                        // Attached again only after the rebuild, so only later user taps scroll
                        // the list.
                        addOnTabSelectedListener(tabSelectedListener)
                    }

                    // The adapter gets the state before the posted tab sync runs against the new
                    // rows.
                    adapter.submitState(state)

                    // sync the selected tab once the list has taken the new state
                    val task = SyncTabTask(this@SingleMenuItemListView)
                    recycler.post(task)

                    // Banners are redrawn only when the type changes. A state with the same type
                    // leaves the shown banner as it is, even if other fields changed.
                    val previousType = bannerType
                    val currentType = state.bannerType
                    if (currentType != previousType) {
                        bannerType = currentType

                        when (currentType) {
                            is BannerType.Closed.Permanent -> {
                                // The browse-only banner gets no button listeners.
                                renderBrowseOnly(currentType, null, null)
                            }
                            is BannerType.Closed.Hidden -> {
                                // The negative button and the dismiss control each send an action
                                // carrying this banner type.
                                bannerDelegate.renderPreorderUnavailableBanner(currentType, {
                                    sendEvent(MenuItemListView.UiAction.NegativeBannerBtnClickedAction(currentType))
                                }) {
                                    sendEvent(MenuItemListView.UiAction.DismissBannerClickedAction(currentType))
                                }
                            }

                            is BannerType.Closed.Scheduled -> {
                                // Dismissing both sends the action and hides the container at
                                // once, without waiting for a new state.
                                renderAllergies(currentType, null) {
                                    sendEvent(MenuItemListView.UiAction.DismissBannerClickedAction(currentType))
                                    bannerDelegate.bannerContainer.hideBanner()
                                }
                            }

                            is BannerType.Closed.ClosedMode ->
                                onBannerAction(currentType, location, state.isLoading)

                            // A change to no banner hides the container.
                            null -> {
                                bannerDelegate.bannerContainer.hideBanner()
                            }

                            else -> {

                            }
                        }
                    }
                }
            }
        })

        // Hides both skeletons on the first state with menus, and again only after a state without
        // menus is followed by one with menus. States without menus do not show them again.
        stateStore.renderers.add(object : StateRenderer<MenuItemListView.OrderListModel> {
            private var menuPresent: Boolean? = null
            override fun render(state: MenuItemListView.OrderListModel) {

                val previousMenuPresent = menuPresent
                val present = state.menuData?.menus?.isNotEmpty() ?: false
                menuPresent = present
                if ((previousMenuPresent == null || present != previousMenuPresent) && present) {
                    menuShimmer?.hide()
                    tabShimmer.hide()
                }
            }
        })

        stateStore.renderers.add(BannerTypeTracker())

        // Must come before the bannerConfigure and menuItemListConfigure reads below, which need
        // the injected values.
        SharedApplication.INSTANCE.appComponent.inject(this)

        bannerDelegate.context = context
        bannerDelegate.bannerUiConfigure = bannerConfigure
        // The container is built from the root view, and its listener gets both this view and the
        // container.
        bannerDelegate.bannerContainer = BannerContainerImpl(view).also {
            it.listener = SingleMenuItemListener(this, it)
        }

        // The proceed button sends ClosePageAction, not the adapter's checkout action.
        btn_proceed_to_order?.setOnClick {
            sendEvent(MenuItemListView.UiAction.ClosePageAction)
        }

        recycler.adapter = adapter

        // grid layout with sticky group headers
        val listConfigure = menuItemListConfigure as MenuItemListConfigureImpl
        val listContext = recycler.context
        // The column count comes from resources, and MenuSpanSizeLookup decides how many of those
        // columns each row spans.
        val columns = listContext.resources.getInteger(R.integer.mgn_menu_list_number_of_columns)
        recycler.setHasFixedSize(false)
        val layoutManager = GridLayoutManager(listContext, columns)
        layoutManager.spanSizeLookup = MenuSpanSizeLookup(adapter, columns)
        recycler.layoutManager = layoutManager

        // The configure is injected and may hold a decorator from an earlier list. Its scroll
        // listener is removed from that older recycler before the new decorator replaces it.
        listConfigure.stickyHeaderDecorator?.let { previousDecorator ->
            previousDecorator.recyclerView.removeOnScrollListener(previousDecorator.scrollListener)
        }
        listConfigure.stickyHeaderDecorator = null
        val decorator = StickyHeaderItemDecorator({ }, { it })
        listConfigure.stickyHeaderDecorator = decorator
        decorator.adapter = adapter
        decorator.recyclerView = recycler
        decorator.headerProvider = adapter
        // Reuses a sticky_header_container from the recycler's parent if there is one. Otherwise
        // it makes a vertical, full-width LinearLayout with that id and adds it to the parent.
        val headerContainer = (recycler.parent as? ViewGroup)?.findViewById<LinearLayout>(R.id.sticky_header_container)
        decorator.headerContainer = headerContainer
        if (headerContainer == null) {
            decorator.headerContainer = LinearLayout(decorator.recyclerView.context)
            val params = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            decorator.headerContainer?.id = R.id.sticky_header_container
            decorator.headerContainer?.orientation = LinearLayout.VERTICAL
            (decorator.recyclerView.parent as? ViewGroup)?.addView(decorator.headerContainer, params)
        }
        decorator.recyclerView.addOnScrollListener(decorator.scrollListener)
        // Cached and shown headers are cleared, and the first header refresh is posted so it runs
        // after the recycler has laid out.
        decorator.headerCache.clear()
        decorator.headerContainer?.removeAllViews()
        decorator.recyclerView.post { decorator.refreshHeader() }
        // The observer gets the same grid manager and recycler the list uses.
        adapter.registerAdapterDataObserver(ScrollToTopObserver(layoutManager, recycler))

        val dividerWidth = listContext.resources.getDimensionPixelOffset(R.dimen.mgn_horizontal_menu_item_divider_width)
        // spanOffset is the adapter's menuItemViewType, passed along with the divider width and
        // column count.
        recycler.addItemDecoration(MenuItemGroupAdapter.DividerDecoration(dividerWidth, columns, adapter.spanOffset))
        val bottomSpace = listContext.resources.getDimensionPixelOffset(R.dimen.margin_xxlarge)
        recycler.addItemDecoration(MenuItemGroupAdapter.BottomSpaceDecoration(bottomSpace))

        if (collapsingLayout != null) {
            menuItemListConfigure
        }

        // Both listeners are attached only after the adapter, layout and decorations are in place.
        tabs?.addOnTabSelectedListener(tabSelectedListener)

        recycler.addOnScrollListener(scrollListener)

        // The tab skeleton exists only when the layout has tabs, and it is shown at once.
        if (tabs != null) {
            val tabSkeletonBuilder = com.ethanhua.skeleton.ViewSkeletonScreen.Builder(tabs)
            tabSkeletonBuilder.load(R.layout.skeleton_tabs)
            tabSkeletonBuilder.duration(1500)
            tabSkeletonBuilder.angle(0)
            tabSkeletonBuilder.color(R.color.shimmer_color_20)
            val tabSkeleton = com.ethanhua.skeleton.ViewSkeletonScreen(tabSkeletonBuilder)
            tabSkeleton.show()
            menuShimmer = tabSkeleton
        }

        val listSkeletonBuilder = com.ethanhua.skeleton.RecyclerViewSkeletonScreen.Builder(recycler)
        listSkeletonBuilder.adapter(adapter)
        listSkeletonBuilder.load(R.layout.skeleton_menu_items_full)
        listSkeletonBuilder.duration(1500)
        listSkeletonBuilder.angle(0)
        listSkeletonBuilder.color(R.color.shimmer_color_20)
        // show() puts the list skeleton over the recycler straight away and returns the screen, so
        // it can be hidden later.
        tabShimmer = listSkeletonBuilder.show()

        // Location-info and change taps become UiActions; the setters write the adapter's listener
        // fields.
        adapter.onLocationInfoClicked = {
            sendEvent(MenuItemListView.UiAction.UserClickedOnLocationInfoAction(it))
        }
        adapter.onChangeLocationClicked = {
            sendEvent(MenuItemListView.UiAction.ChangeLocationClickedAction)
        }
    }

    /**
     * Set to true when the bar's slide-in starts. Nothing here sets it back, so the bar slides in
     * at most once per view.
     */
    private var animationStarted: Boolean = false
    /**
     * Last banner type drawn. It starts null, so a first state with no banner calls no hideBanner.
     */
    private var bannerType: BannerType? = null

    /**
     * Forwards to the delegate; the main renderer passes null for both listeners.
     */
    fun renderBrowseOnly(
        bannerType: BannerType.Closed.Permanent,
        listener: (() -> Unit)?,
        listener1: (() -> Unit)?
    ) {
        bannerDelegate.renderBrowseOnlyBanner(bannerType, listener, listener1)
    }

    /**
     * Forwards to the delegate; the main renderer passes only the second listener, which
     * dismisses.
     */
    fun renderAllergies(
        bannerType: BannerType.Closed.Scheduled,
        listener: (() -> Unit)?,
        listener1: (() -> Unit)?
    ) {
        bannerDelegate.renderAllergiesBanner(bannerType, listener, listener1)
    }

    /**
     * Posted to the recycler after each changed state, so the tab is synced from the first visible
     * row of the new rows.
     */
    class SyncTabTask(private val view: SingleMenuItemListView) : Runnable {
        override fun run() {
            syncTabToScroll(view)
        }
    }

    /**
     * Finds the group's adapter position and measures its distance from the first visible row.
     * With 2 visible first, target 8 is 6 away and scrolls smoothly; target 30 is 28 away and
     * jumps straight there with offset 0. The grid manager is a LinearLayoutManager, so the cast
     * succeeds.
     */
    fun scrollToGroup(groupId: Int) {

        val index = adapter.positionOfGroup(groupId)

        val item = adapter.getItem(index).takeIf { adapter.itemCount > index }
        if (item is MenuItemGroupAdapter.ListItem.GroupHeader) {
            val header = item
        }

        val layoutManager = recycler.layoutManager as? LinearLayoutManager
        val offset = 0

        // Simple math to check if we are near the target
        val currentFirst = layoutManager?.findFirstVisibleItemPosition() ?: 0
        val distance = abs(currentFirst - index)

        // Choose animation based on distance (less than 10 items away scrolls smoothly)
        if (distance < 10) {
            // The shared scroller gets a new target before each start.
            topSnapScroller.targetPosition = index
            layoutManager?.startSmoothScroll(topSnapScroller)
        } else {
            // Use the native "jump" for long distances
            layoutManager?.scrollToPositionWithOffset(index, offset)
        }

    }

    class BannerTypeTracker :
        StateRenderer<MenuItemListView.OrderListModel> {

        private var lastBanner: BannerType? = null

        override fun render(state: MenuItemListView.OrderListModel) {

            val prev = lastBanner

            val current = state.bannerType
            lastBanner = current
            if (prev != null) {
                current == prev
            }
        }
    }

    /**
     * A group scroll request runs 100 ms later through the recycler's queue; other scroll events
     * are ignored.
     */
    private fun handleInputEvent(event: MenuItemListView.ScrollEvent) {

        when (event) {

            is MenuItemListView.ScrollEvent.ScrollToMenuItemGroupEvent -> {
                recycler.postDelayed({ scrollToGroup(event.menuItemGroupId) }, 100L)
            }

            else -> {

            }
        }
    }

    /**
     * Forwards all five arguments to the banner delegate. The main renderer calls this for
     * ClosedMode with only the type, location and loading flag.
     */
    override fun onBannerAction(
        bannerType: BannerType.Closed.ClosedMode,
        location: Location?,
        isAtLoadingState: Boolean,
        negativeClicked: (() -> Unit)?,
        positiveClicked: (() -> Unit)?
    ) {
        bannerDelegate.onBannerAction(bannerType, location, isAtLoadingState, negativeClicked, positiveClicked)
    }

    companion object {
        /**
         * Kept in the companion and given the view, so both the scroll listener and the posted
         * task can call it. It returns early when the layout manager is not linear, and selects a
         * tab only if the top row's group id has one. The select listener is off while the tab is
         * picked, so the selection does not scroll the list back.
         */
        fun syncTabToScroll(view: SingleMenuItemListView) {
            val layoutManager = view.recycler.layoutManager as? LinearLayoutManager ?: return
            val firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition()
            val visibleGroupId = view.adapter.groupIdAt(firstVisibleItemPosition)

            if (visibleGroupId != null && view.tabPositionsByGroupId.containsKey(visibleGroupId)) {
                view.tabs?.apply {
                    removeOnTabSelectedListener(view.tabSelectedListener)
                    view.tabPositionsByGroupId[visibleGroupId]?.let { getTabAt(it)?.select() }
                    // re-attach the listener after the selection has been dispatched
                    post {
                        addOnTabSelectedListener(view.tabSelectedListener)
                    }
                }
            }
        }
    }
}

// The list reads the model, the adapter, the location and its helpers by these names.
private val com.lorlalin.shared.data.ui.MenuItem.transitionName: Boolean get() = isSoldOut
// The basket's lines, counted.
private val MenuItemListView.OrderListModel.cartItems: IntRange get() = 1..basketItemCount
/**
 * Used as the number in the ticker text.
 */
private val MenuItemListView.OrderListModel.cartItemCount: Int get() = basketItemCount
private val MenuItemListView.OrderListModel.showProceedButton: Boolean get() = isBtnCheckoutVisible
private val MenuItemListView.OrderListModel.menuData get() = menuListState
/**
 * The ready-time fallback when the location gives no time.
 */
private val MenuItemListView.OrderListModel.defaultPrepTime: Int get() = pickUpTimeIncrement
private fun com.lorlalin.shared.features.order.list.OrderListContract2.ViewState.MenuListState.isEmpty() = hasNoMenuItems()
// No menu data says that ordering is off: the bar follows showProceedButton.
private val com.lorlalin.shared.features.order.list.OrderListContract2.ViewState.MenuListState.isOrderingDisabled: Boolean
    get() = false
private val Menu.groups get() = menuItemGroups
// No location setting hides the ready time; it is the location's pick-up time increment.
private fun Location.isReadyTimeHidden(): Boolean = false
/**
 * Returns null when the location has no increment for the order type, so the caller's fallback
 * applies.
 */
private fun Location.getPreparationTime(orderType: OrderType): Int? = getTimeIncrement(orderType)
private fun CounterButtonView.setText(value: CharSequence?) { text = value }
private fun CounterButtonView.setTickerText(value: String?) { tickerText = value }
// The scroll step reads the banner's measured height (the multi-menu list offsets by it).
private fun BannerContainer.onPreDraw(): Int = bannerHeight
/**
 * Hands the whole model to the adapter's updateList.
 */
private fun MenuItemGroupAdapter.submitState(state: MenuItemListView.OrderListModel) = updateList(state)
/**
 * Passed to DividerDecoration together with the divider width and column count.
 */
private val MenuItemGroupAdapter.spanOffset: Int get() = menuItemViewType
private var MenuItemGroupAdapter.onLocationInfoClicked: ((Location) -> Unit)?
    get() = restaurantInfoClickListener
    set(value) { restaurantInfoClickListener = value }
// The change button of the list's one "change" row: the time-slot row (this list builds its adapter without the
// description rows, so no filter row shows).
private var MenuItemGroupAdapter.onChangeLocationClicked: (() -> Unit)?
    get() = changeTimeSlotClickListener
    set(value) { changeTimeSlotClickListener = value }

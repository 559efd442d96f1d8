/*
 * Drives the preselect screen for modifying a menu item. It finds the header, toolbar, banner,
 * buttons and a RecyclerView inside a given parent view, fills the list through a linear or grid
 * modification adapter, and turns adapter callbacks and button clicks into ModifierDetailsView
 * events sent through a LiveEventSink. Each render call copies selections from the model and
 * rebuilds the list as a quantity-confirm row plus a sized trailing space row. It also repaints
 * the add-to-cart button and item card, and decides whether to smooth-scroll to the group being
 * worked on. Scroll decisions compare the model's working nodes with those stored by the previous
 * render, while hasError and suppressScroll, set at the end of render, steer the next click and
 * the next render.
 */
package com.lorlalin.shared.features.order.details_v2.recipe

import android.content.Context
import android.util.DisplayMetrics
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.appbar.AppBarLayout
import com.lorlalin.orderon.R
import com.lorlalin.shared.base.ToolbarSimple
import com.lorlalin.shared.data.dataSource.order.SharedOrderItem
import com.lorlalin.shared.data.ui.Level
import com.lorlalin.shared.features.order.details_v2.ModifierDetailsView
import com.lorlalin.shared.features.order.details_v2.SelectedOption
import com.lorlalin.shared.features.order.details_v2.ToolbarOffsetListener
import com.lorlalin.shared.features.order.details_v2.tree.ModifierSelection
import com.lorlalin.shared.features.order.details_v2.tree.ModifierTreeNode
import com.lorlalin.shared.features.order.details_v2.tree.ModifierValidationError
import com.lorlalin.shared.features.order.details_v2.tree.ModifierValidationErrorType
import com.lorlalin.shared.features.order.details_v2.tree.buildOrderedItemSpec
import com.lorlalin.shared.features.order.details_v2.widget.BaseItemModificationListAdapter
import com.lorlalin.shared.features.order.details_v2.widget.ModificationItemView
import com.lorlalin.shared.features.order.details_v2.widget.grid.GridSpacingItemDecoration
import com.lorlalin.shared.features.order.details_v2.widget.grid.ItemModificationGridAdapterWithFilter
import com.lorlalin.shared.features.order.details_v2.widget.linear.ItemModificationListAdapter
import com.lorlalin.shared.presentation.widget.BannerView
import com.lorlalin.shared.util.ClickThrottle
import com.lorlalin.shared.util.dpToPxInt
import com.lorlalin.shared.util.getDateFormatter
import com.lorlalin.shared.util.onClick
import com.lorlalin.shared.util.setVisibilityOr
import app.ui.task.UiTaskRunnable
import app.viewmodel.EventSink
import app.viewmodel.LiveEventSink
import kotlin.jvm.internal.Ref
import kotlin.math.min

/**
 * Binds to views looked up by id in parentView, so that view's layout must contain the recycler,
 * app bar, toolbar, toolbar wrapper and button bar ids; the other looked-up views are nullable and
 * their features are skipped when absent.
 */
class MenuItemModificationRecipePreselect(
    parentView: View,
    viewListType: ViewListType,
) : ModifierDetailsView, EventSink<ModifierDetailsView.ViewEvent> {

    /**
     * Picks both the adapter and the layout manager in init: LINEAR gives a plain vertical list,
     * GRID gives a multi-column grid of options with full-width headers.
     */
    enum class ViewListType {
        LINEAR, GRID
    }

    val rootView: View = parentView
    /**
     * Every event from clicks and adapter callbacks goes out through this sink via send, and
     * observers attach through observe.
     */
    val eventSource = LiveEventSink<ModifierDetailsView.ViewEvent>()
    val context: Context = parentView.context

    val adapter: BaseItemModificationListAdapter
    val layoutManager: LinearLayoutManager
    /**
     * Nullable because these ids may be missing from the layout; every use goes through a safe
     * call.
     */
    private val totalPriceView: TextView?
    private val addToCartButton: Button?
    private val customizeButton: Button?
    private val buttonBar: View
    private val cancelButton: Button?
    private val noThanksButton: Button?
    private val recyclerView: RecyclerView

    private val itemCard: View?
    private val itemCardWidget: ModificationItemView?
    // The item card (its name fades under the toolbar) and the toolbar's title, as the offset listener reads them.
    val header: ModificationItemView? get() = itemCardWidget
    /**
     * Falls back to the whole toolbar when it has no separate title view.
     */
    val toolbarTitle: View get() = toolbar.titleView ?: toolbar

    private val appBarLayout: AppBarLayout
    val toolbar: ToolbarSimple
    val toolbarWrapper: View
    private val bannerView: BannerView?

    private var selections = emptyMap<Int, ModifierSelection>()

    /**
     * Selections for the combo side of the item, read when summing quantities under the combo
     * working node.
     */
    private var otherSelections = emptyMap<Int, ModifierSelection>()

    private var validationErrors = emptyMap<Int, ModifierValidationErrorType>()

    /**
     * Mirrors the last rendered isViewOnly flag; the add-to-cart click reads it to choose between
     * a refresh and a dismiss event.
     */
    private var hasError = false
    /**
     * Set at the end of render, so it blocks the working-group scroll only on the following
     * render.
     */
    private var suppressScroll = false

    private val spacing = getDateFormatter(context)

    /**
     * Smooth scroller reused for every jump to the working group; targetPosition is overwritten
     * before each start.
     */
    val smoothScroller = object : LinearSmoothScroller(context) {
        override fun calculateSpeedPerPixel(displayMetrics: DisplayMetrics): Float {
            // Milliseconds per pixel chosen so that crossing the whole scroll range takes about
            // 500 ms, whatever its length; for a 5000 px range that is 0.1 ms per pixel.
            val speed = 500L.toFloat() / recyclerView.computeVerticalScrollRange()
            // A non-positive result falls back to the platform's default speed.
            return if (speed <= 0f) super.calculateSpeedPerPixel(displayMetrics) else speed
        }

        // Aligns the target item with the top of the list instead of scrolling the minimum
        // distance.
        override fun getVerticalSnapPreference(): Int = SNAP_TO_START

        override fun onStop() {
            super.onStop()
            // Nudge the scroll offset once the smooth scroll has stopped
            recyclerView.scrollY += 1
            recyclerView.scrollY -= 1
        }
    }

    /**
     * Copied from showDailyNutritionInfo on each render and passed into the confirm row.
     */
    var isExpanded = false

    init {
        adapter = when (viewListType) {
            ViewListType.LINEAR -> ItemModificationListAdapter(context)
            ViewListType.GRID -> ItemModificationGridAdapterWithFilter(context)
        }

        // This local shadows the property; it is copied into the property at the end of the when,
        // and the space row's size lambda later reads the property to find the span count.
        val layoutManager: LinearLayoutManager
        val decorations = ArrayList<RecyclerView.ItemDecoration>()
        when (viewListType) {
            ViewListType.LINEAR -> {
                layoutManager = LinearLayoutManager(context)
            }

            ViewListType.GRID -> {
                val spanCount =
                    context.resources.getInteger(R.integer.mgn_modifier_option_grid_list_span_count)
                val gridLayoutManager = GridLayoutManager(context, spanCount)
                layoutManager = gridLayoutManager
                gridLayoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                    // Option items take one column and every other row takes the full width; with
                    // a span count of 3, three options share a row while a header fills one alone.
                    override fun getSpanSize(position: Int) = when (adapter.getItemOrNull(position)) {
                        is BaseItemModificationListAdapter.ListItem.OptionItem -> 1
                        else -> spanCount
                    }
                }
                // 12 dp gap, used on both horizontal sides and only above grid cells.
                val s = 12.dpToPxInt(context)
                decorations.add(
                    GridSpacingItemDecoration(
                        horizontalPadding = s to s,
                        verticalPadding = s to 0,
                        isGridItem = { position ->
                            adapter.getItemOrNull(position) is BaseItemModificationListAdapter.ListItem.OptionItem
                        },
                        getHeaderPosition = { first ->
                            for (i in first downTo 0) {
                                // Walks back from the given position to the nearest non-option
                                // row, which acts as the header of that grid section; returns 0
                                // when none is found.
                                if (adapter.getItemOrNull(i) !is BaseItemModificationListAdapter.ListItem.OptionItem) return@GridSpacingItemDecoration i
                            }

                            return@GridSpacingItemDecoration 0
                        })
                )
            }
        }
        this.layoutManager = layoutManager
        // Keeps a restored scroll position from being applied while the adapter has no items yet.
        adapter.stateRestorationPolicy =
            RecyclerView.Adapter.StateRestorationPolicy.PREVENT_WHEN_EMPTY
        totalPriceView = parentView.findViewById(R.id.total_price)
        addToCartButton = parentView.findViewById(R.id.add_to_cart)
        customizeButton = parentView.findViewById(R.id.btn_customize)
        buttonBar = parentView.findViewById(R.id.button_bar)
        cancelButton = parentView.findViewById(R.id.btn_cancel)
        noThanksButton = parentView.findViewById(R.id.no_thanks)
        recyclerView = parentView.findViewById(R.id.recycle)
        itemCard = parentView.findViewById(R.id.item_card)
        // Same id as itemCard, but kept only when that view is a ModificationItemView; otherwise
        // header is null and render skips the card update.
        itemCardWidget = parentView.findViewById(R.id.item_card) as? ModificationItemView

        appBarLayout = parentView.findViewById(R.id.app_bar_layout)
        toolbar = parentView.findViewById(R.id.toolbar)
        toolbarWrapper = parentView.findViewById(R.id.wrp_toolbar)
        bannerView = parentView.findViewById(R.id.banner)

        recyclerView.adapter = adapter
        recyclerView.layoutManager = layoutManager

        // Push the item card below the banner once the banner has been measured
        if (bannerView != null) {
            // A banner that has already been laid out has a valid measured height, so the card's
            // top margin can be set at once.
            if (bannerView.isLaidOut && !bannerView.isLayoutRequested) {
                itemCard?.apply {
                    val layoutParams =
                        this.layoutParams as ViewGroup.MarginLayoutParams
                    // Only the top margin changes, set to the banner height so the card starts
                    // below it.
                    layoutParams.setMargins(
                        layoutParams.leftMargin,
                        bannerView.measuredHeight,
                        layoutParams.rightMargin,
                        layoutParams.bottomMargin
                    )
                    this.layoutParams = layoutParams
                }
            } else {
                // Otherwise wait for the banner's first layout, when its height is known.
                bannerView.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                    override fun onLayoutChange(
                        v: View,
                        left: Int,
                        top: Int,
                        right: Int,
                        bottom: Int,
                        oldLeft: Int,
                        oldTop: Int,
                        oldRight: Int,
                        oldBottom: Int
                    ) {
                        // Removes itself so the margin is set once, not on every later layout
                        // pass.
                        v.removeOnLayoutChangeListener(this)
                        itemCard?.apply {
                            val layoutParams =
                                this.layoutParams as ViewGroup.MarginLayoutParams
                            layoutParams.setMargins(
                                layoutParams.leftMargin,
                                bannerView.measuredHeight,
                                layoutParams.rightMargin,
                                layoutParams.bottomMargin
                            )
                            this.layoutParams = layoutParams
                        }
                    }
                })
            }
        }

        decorations.forEach(recyclerView::addItemDecoration)

        // Without an item animator, list updates from render appear at once rather than animating.
        recyclerView.itemAnimator = null
        // Each callback has its own throttle, so toggling a group does not block a quick option
        // selection and the reverse.
        val toggleExpandedDebounceBlockerClick = ClickThrottle()
        adapter.onToggleExpandedStateListener =
            { item: BaseItemModificationListAdapter.ListItem.OptionGroupHeaderItem ->
                toggleExpandedDebounceBlockerClick.invokeIfAllowed {
                    send(ModifierDetailsView.ViewEvent.OnToggleOptionGroupEvent(item.group))
                }
            }
        val optionSelectDebounceBlockerClick = ClickThrottle()
        adapter.onOptionSelectedListener = { node: ModifierTreeNode.OptionNode, selectedOption: SelectedOption ->
            optionSelectDebounceBlockerClick.invokeIfAllowed {
                send(ModifierDetailsView.ViewEvent.OnSelectOptionEvent(node, selectedOption))
            }
        }
        // Not throttled, so every change to the instructions text is forwarded.
        adapter.onSpecialInstructionChangeListener =
            { node: ModifierTreeNode.OptionNode, instructions: String? ->
                send(ModifierDetailsView.ViewEvent.OnChangeSpecialInstructionsEvent(node, instructions))
            }

        // In view-only mode, where hasError is true, the button asks for a refresh instead of
        // dismissing.
        addToCartButton?.onClick {
            if (hasError) send(ModifierDetailsView.ViewEvent.OnRefreshEvent)
            else send(ModifierDetailsView.ViewEvent.OnDismissEvent)
        }
        customizeButton?.onClick {
            send(ModifierDetailsView.ViewEvent.OnBackEvent)
        }
        // Boxed booleans, starting false, that the offset listener can change while the toolbar
        // collapses.
        val flexibleMode = Ref.BooleanRef()
        val toolbarRefined = Ref.BooleanRef()
        appBarLayout.addOnOffsetChangedListener(ToolbarOffsetListener(this, toolbarRefined, flexibleMode, 1))
        // Disabled until the first render, which enables it.
        addToCartButton?.isEnabled = false
        // These listeners receive this view and work through its public members.
        cancelButton?.setOnClickListener(PreselectCancelClickListener(this))
        noThanksButton?.setOnClickListener(PreselectNoThanksClickListener(this))
        itemCardWidget?.nutritionInfo?.setOnClickListener(PreselectNutritionClickListener(this))
    }

    /**
     * Working node from the previous render, compared with the current one to decide whether to
     * scroll.
     */
    private var previousNode: ModifierTreeNode? = null
    private var previousOtherNode: ModifierTreeNode? = null
    /**
     * Read after the init block has assigned addToCartButton, so it holds the button's original
     * colors, restored when leaving view-only mode.
     */
    private val addToCartTextColors = addToCartButton?.textColors

    override fun setVisibility(visible: Boolean) {
        // Hides only the list; the header, toolbar and buttons stay visible.
        recyclerView.setVisibilityOr(View.GONE, visible)
    }

    override fun render(state: ModifierDetailsView.Model) {
        val addToCart = addToCartButton
        // For totalPrice "$5.00" and title "Add" the text is "$5.00 Add"; without a price it is
        // just the title.
        val totalPriceText =
            state.totalPrice?.let { totalPrice -> "$totalPrice ${state.addButtonTitle}" }
                ?: state.addButtonTitle
        val viewOnly = state.isViewOnly
        val itemDetails = state.itemDetails
        val comboWorkingNode = state.comboWorkingNode
        val workingNode = state.workingNode
        if (itemDetails != null) {
            val rootNode = state.rootNode
            // Options of the root's child group whose level is Price.
            val priceNodes =
                rootNode?.children?.firstOrNull { node -> node.modifier.level == Level.Price }?.children
            // Reads isEnoughPointsToBuy from the first selected price option; false when there is
            // no price group or no selected option in it.
            val enoughPoints = priceNodes?.firstOrNull { option ->
                state.selection[option.id] != null
            }?.let { option -> option.modifier.isEnoughPointsToBuy } ?: false
            isExpanded = state.showDailyNutritionInfo
            selections = state.selection
            otherSelections = state.selectionCombo
            validationErrors = state.errors
            addToCart?.text =
                totalPriceText?.takeIf { state.totalPrice != null } ?: state.addButtonTitle
            val context = context
            addToCart?.setBackgroundColor(
                context.getColor(if (!viewOnly) R.color.selector_color_primary_button
                else R.color.selector_color_error_button)
            )
            if (viewOnly) addToCart?.setTextColor(context.getColor(R.color.color_on_error))
            else addToCartTextColors?.let { colors -> addToCart?.setTextColor(colors) }
            // Captured before the fields are overwritten near the end of the block, so comparisons
            // use the previous render's nodes.
            val previousNode = previousNode
            val previousOtherNode = previousOtherNode

            // The list holds the confirm-quantity row followed by the space row; without a root
            // node it is empty.
            val entries = if (rootNode != null) {
                val result = ArrayList<BaseItemModificationListAdapter.ListItem>()
                val selection = selections[rootNode.id]
                val specialInstructions = selection?.specialInstructions
                // Quantity of the root item, 0 when it has no selection yet.
                val itemCount = selection?.quantity ?: 0
                val confirmModel = BaseItemModificationListAdapter.ListItem.ConfirmQuantityItem(
                    node = rootNode,
                    selectedQuantity = itemCount,
                    showDailyNutritionInfo = isExpanded,
                    specialInstructions = specialInstructions,
                    customizable = rootNode.modifier.isCustomizable
                )
                result.add(confirmModel)
                // Trailing space sized from the recycler height and the measured item sizes
                result.add(
                    BaseItemModificationListAdapter.ListItem.SpaceItem(rootNode) {
                        // Runs when the space row is sized, reading the adapter's measured sizes
                        // at that moment.
                        val resources = rootView.resources
                        val columnCount = (layoutManager as? GridLayoutManager)?.spanCount ?: 1
                        // With the list built here the confirm row sits at index 0, so the first
                        // branch applies: for a 1200 px recycler and a 400 px measured quantity
                        // row the space is 800 px, or the full height before that row is measured.
                        val lastHeightIndex = result.indexOfLast { it is BaseItemModificationListAdapter.ListItem.ConfirmQuantityItem }
                        val lastFullHeightIndex = result.indexOfLast { it is BaseItemModificationListAdapter.ListItem.OptionGroupHeaderItem }
                        val firstTextNodesIndex = if (lastFullHeightIndex != -1) lastFullHeightIndex + 1 else result.size
                        val nodesWithText = result.subList(firstTextNodesIndex, result.size)
                        val spaceSize = if (lastHeightIndex != -1) {
                            recyclerView.height - (adapter.itemSizes.value?.quantitySize ?: 0)
                        } else if (lastFullHeightIndex != -1) {
                            val nodeIds = nodesWithText.map { it.node.id }
                            val modifierSizeValueList = adapter.itemSizes.value?.itemSizes?.entries?.filter { it.key in nodeIds }.orEmpty().map { it.value }
                            val sizeValueList = ArrayList<Int>()
                            // Groups option heights into rows of columnCount and keeps the tallest
                            // of each row; sizes 100, 120, 90, 80 in two columns give rows of 120
                            // and 90, 210 px in all.
                            for (index in 0..modifierSizeValueList.size step columnCount) {
                                sizeValueList.add(
                                    modifierSizeValueList.subList(index, min(index + columnCount, modifierSizeValueList.size)).maxOrNull() ?: 0
                                )
                            }
                            // Space left after the option rows; the header size, or a dimension
                            // fallback, is subtracted next.
                            val topListOffset = recyclerView.height - sizeValueList.sum()
                            (topListOffset - (adapter.itemSizes.value?.headerSize ?: resources.getDimensionPixelOffset(R.dimen.item_confirm_quintity_with_text_height))).let {
                                // When nothing remains, falls back to 1.6 times the add-to-basket
                                // button height.
                                if (it <= 0) (resources.getDimensionPixelOffset(R.dimen.item_modification_add_to_basket_button_height) * 1.6f).toInt() else it
                            }
                        } else {
                            (resources.getDimensionPixelOffset(R.dimen.item_modification_add_to_basket_button_height) * 1.6f).toInt()
                        }
                        spaceSize
                    }
                )
                result
            } else emptyList()
            // The runnable, built with this view and the root node, is handed to submitList along
            // with the new entries.
            adapter.submitList(entries, UiTaskRunnable(6, this, rootNode))
            val workingPosition = Ref.IntRef()
            var singleOption = false
            // Index of the group header for the working node, or for the combo working node when
            // there is no working node; -1 when no such header is in the list.
            workingPosition.element =
                entries.indexOfFirst { node ->
                    node is BaseItemModificationListAdapter.ListItem.OptionGroupHeaderItem &&
                        (node.group.key == workingNode?.key || workingNode == null && node.group.key == comboWorkingNode?.key)
                }
            // When a combo header sits just above, scroll to it instead, and force the scroll even
            // for an unchanged node if a previous working node existed.
            if (entries.getOrNull(workingPosition.element - 1) is BaseItemModificationListAdapter.ListItem.ComboHeader) {
                workingPosition.element--
                singleOption = previousNode != null
            }
            val node = workingNode ?: comboWorkingNode
            val previousNode2 =
                if (workingNode != null) previousNode else previousOtherNode
            // Scrolls only when the working node changed (or a combo header forced it), the target
            // is below the first row, and the previous render did not suppress scrolling; the 150
            // ms delay runs it after this render returns.
            if (((node?.key != previousNode2?.key) || singleOption) && workingPosition.element > 0 && !suppressScroll) recyclerView.postDelayed(
                {
                    with(recyclerView) {
                        layoutManager?.startSmoothScroll(smoothScroller.also {
                            it.targetPosition = workingPosition.element
                        })
                        scrollY += 1
                        scrollY -= 1
                    }
                }, 150
            )
            // The working node just became null after being set: in non-combo mode this checks
            // workingNode, in combo mode comboWorkingNode.
            if ((if (state.comboNode == null) workingNode == null && previousNode != null else comboWorkingNode == null && previousOtherNode != null)) {
                // The row before the last, which is the trailing space row; with the two rows
                // built here that is position 0.
                val position = entries.size - 2
                recyclerView.postDelayed({
                    recyclerView.layoutManager?.apply {
                        scrollToPosition(position)
                    }
                }, 150)
            }
            // Stored only after both scroll checks, so the next render compares against this one.
            this.previousNode = workingNode
            this.previousOtherNode = comboWorkingNode
            itemCardWidget?.apply {
                // The description joins the names of the items in the spec built from the current
                // tree, or is empty without a tree.
                render(ModificationItemView.ModificationItemModel(isLoading = state.isLoading,
                    menuItemDetail = itemDetails,
                    name = state.name,
                    description = state.tree?.let { tree ->
                        val itemSpec = tree.buildOrderedItemSpec(null)
                        SharedOrderItem.joinItemNames(
                            SharedOrderItem(null, itemDetails, itemSpec).orderedItem.orderedItems, true
                        )
                    } ?: "",
                    allergens = state.allergensInfo,
                    labelPriceSize = state.labelPriceSize,
                    priceRange = state.priceRange,
                    caloriesRange = state.caloriesRange,
                    isDisplayCalories = state.isDisplayCalories,
                    badgeList = state.badgeList,
                    itemQuantity = rootNode?.let { root -> state.selection[root.id]?.quantity },
                    maxQuantity = rootNode?.modifier?.maxQuantity,
                    pointsRange = state.pointsRange,
                    allergyData = state.allergyData,
                    showNutritionInfo = state.showNutritionInfo,
                    showDailyNutritionInfo = state.showDailyNutritionInfo,
                    isDisplayZeroCalories = state.isDisplayZeroCalories,
                    isEnoughPointsToBuy = enoughPoints,
                    discounts = state.location?.discounts?.filter { discount ->
                        val discountItem =
                            discount.discountItems.firstOrNull { item -> item.id == itemDetails.itemId }
                        // A discount is kept when it lists no items, lists this item's id, or
                        // otherwise lists the item's parent group id; a discount listing only
                        // unrelated ids is dropped.
                        if (discountItem == null && discount.discountItems.isNotEmpty()) discount.discountItems.firstOrNull { item -> item.id == itemDetails.parentItemGroupId } != null else true
                    }))
            }
        }

        // Total selected quantity over the working node's real options, skipping placeholders; for
        // quantities 1 and 2 it is 3.
        val setupState = (workingNode?.children()?.filter { (it is ModifierTreeNode.OptionNode) && !it.isPlaceholder() }?.sumOf {
            selections[it.id]?.quantity ?: 0
        } ?: 0)
        // The same total for the combo working node, read from the combo selections.
        val correctState = (comboWorkingNode?.children()?.filter { (it is ModifierTreeNode.OptionNode) && !it.isPlaceholder() }?.sumOf {
            otherSelections[it.id]?.quantity ?: 0
        } ?: 0)
        // Minimum quantity of the working group, 0 when the node is not a group.
        val minState = (workingNode as? ModifierTreeNode.GroupNode)?.modifier?.minQuantity ?: 0
        val comboMinState = (comboWorkingNode as? ModifierTreeNode.GroupNode)?.modifier?.minQuantity ?: 0
        // Enabled on every render, including view-only ones, where the click sends a refresh.
        addToCart?.isEnabled = true
        if (!suppressScroll && (!selections.keys.contains(workingNode?.id) || setupState < minState || setupState == 0) && workingNode == null) {
            otherSelections.keys.contains(comboWorkingNode?.id)
        }

        totalPriceView?.text = state.totalPrice
        // The button bar is always shown once a render has run.
        buttonBar.setVisibilityOr(View.GONE, true)
        hasError = viewOnly
        // Takes effect on the next render, blocking its scroll when the screen is for customizing
        // or has no item details.
        suppressScroll = state.isForCustomize || itemDetails == null
    }

    override fun send(event: ModifierDetailsView.ViewEvent) = eventSource.send(event)

    override fun observe(owner: LifecycleOwner, observer: Observer<ModifierDetailsView.ViewEvent>) =
        eventSource.observe(owner, observer)

    override fun showErrors(errors: List<ModifierValidationError>) {
        // Posted to the root view so the errors are shown on a later pass of the UI thread, after
        // any pending list update from render.
        rootView.post(UiTaskRunnable(5, errors, this))
    }

    override fun showError(error: ModifierValidationError) {
        // A single error is highlighted by a runnable that receives this view, also posted rather
        // than run at once.
        rootView.post(PreselectErrorHighlight(this, error))
    }
}

/*
 * Shows a menu item's modifier tree as a RecyclerView list of group headers and option items, and
 * turns taps into ModifierDetailsView.ViewEvent values. The constructor wires the views and
 * listeners. Each render(Model) stores the selections and errors, then rebuilds a flat list
 * through the recursive addOptionItems and submits it. It then schedules scrolling and sets which
 * buttons are visible. The fields errorShown, skipScroll and hasChangedSelection are written in
 * render and read by addOptionItems and the click handlers. lastPrimaryNode and lastSecondaryNode
 * carry the working groups from one render to the next, so a change of working group can be
 * detected. Events go through send into a LiveEventSink, and subscribers attach through observe.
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
import com.lorlalin.shared.data.network.model.ModType
import com.lorlalin.shared.data.ui.Level
import com.lorlalin.shared.features.order.details_v2.ModifierDetailsView
import com.lorlalin.shared.features.order.details_v2.tree.ModifierSelection
import com.lorlalin.shared.features.order.details_v2.tree.ModifierTreeNode
import com.lorlalin.shared.features.order.details_v2.tree.ModifierValidationError
import com.lorlalin.shared.features.order.details_v2.tree.ModifierValidationErrorType
import com.lorlalin.shared.features.order.details_v2.tree.OptionTreeFilter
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
import app.viewmodel.EventSink
import app.viewmodel.LiveEventSink

/**
 * Acts both as the view that renders state and as the sink of the events it raises, so listeners
 * call send on this same object.
 */
class MenuItemModificationViewRecipeImpl(
    private val parentView: View,
    viewListType: ViewListType,
) : ModifierDetailsView, EventSink<ModifierDetailsView.ViewEvent> {

    /**
     * Every event raised by the listeners and handlers below is sent through this sink, and
     * observe registers subscribers on it.
     */
    private val events = LiveEventSink<ModifierDetailsView.ViewEvent>(0)

    // UI state
    private var errorShown: Boolean = false
    /**
     * Copied from state in each render; when true, addOptionItems lists the whole tree, automatic
     * scrolling is off, and the add button stays visible.
     */
    private var skipScroll = false
    /**
     * Set during a traversal once the working group is reached; from then on, every later
     * addOptionItems call returns at once.
     */
    private var hasChangedSelection = false
    private val context: Context = parentView.context
    /**
     * The list type picks the adapter here, the layout manager below, and the item decoration in
     * the init block, so these three must always agree.
     */
    private val adapter: BaseItemModificationListAdapter = when (viewListType) {
        ViewListType.LINEAR -> ItemModificationListAdapter(context)
        ViewListType.GRID -> ItemModificationGridAdapterWithFilter(context)
    }
    private val layoutManager: LinearLayoutManager = when (viewListType) {
        ViewListType.LINEAR -> LinearLayoutManager(context)
        ViewListType.GRID -> {
            val gridCount = context.resources.getInteger(R.integer.mgn_modifier_option_grid_list_span_count)
            GridLayoutManager(context, gridCount).apply {
                spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                    override fun getSpanSize(position: Int): Int {
                        // Option items take one span and every other item takes the full row; with
                        // a span count of 3, options sit three to a row while headers sit alone.
                        return if (adapter.getItemOrNull(position) is BaseItemModificationListAdapter.ListItem.OptionItem) 1 else gridCount
                    }
                }
            }
        }
    }

    init {
        // The RecyclerView holds back restoring its scroll state until this adapter has items, so
        // a restore is not lost on the first, empty list.
        adapter.stateRestorationPolicy = RecyclerView.Adapter.StateRestorationPolicy.PREVENT_WHEN_EMPTY
    }

    private val totalPriceView = parentView.findViewById<TextView>(R.id.total_price)
    private val addToCartButton = parentView.findViewById<Button>(R.id.add_to_cart)
    /**
     * The button's original text colors are kept so render can restore them after view-only mode
     * has switched to the error colors.
     */
    private val addToCartTextColors = addToCartButton?.textColors
    private val nextButton = parentView.findViewById<Button>(R.id.btn_next)
    private val buttonBar = parentView.findViewById<View>(R.id.button_bar)
    private val cancelButton: Button? = parentView.findViewById(R.id.btn_cancel)
    private val noThanksButton: Button? = parentView.findViewById(R.id.no_thanks)
    private val recyclerView = parentView.findViewById<RecyclerView>(R.id.recycle)

    private val itemCard = parentView.findViewById<View>(R.id.item_card)
    val itemDetailView = parentView.findViewById<View>(R.id.item_card) as? ModificationItemView

    private val appBarLayout = parentView.findViewById<AppBarLayout>(R.id.app_bar_layout)
    val toolbar: ToolbarSimple = parentView.findViewById(R.id.toolbar)
    val toolbarWrapper: View = parentView.findViewById(R.id.wrp_toolbar)
    private val banner = parentView.findViewById<BannerView>(R.id.banner)

    private val resourceHelper = context.getDateFormatter()

    // UI data
    private var primarySelections: Map<Int, ModifierSelection> = mapOf()
    /**
     * These selections are for the combo section, which is rooted at state.comboNode, and are kept
     * apart from the primary selections.
     */
    private var secondarySelections: Map<Int, ModifierSelection> = mapOf()
    private var validationErrors: Map<Int, ModifierValidationErrorType> = mapOf()
    /**
     * These hold the previous render's working nodes; render compares them with the new ones to
     * decide whether to scroll and which node the next button reports.
     */
    private var lastPrimaryNode: ModifierTreeNode? = null
    private var lastSecondaryNode: ModifierTreeNode? = null
    /**
     * Ids here are drawn expanded in addOptionItems; render empties this set before rebuilding the
     * list.
     */
    private var pendingIds = setOf<Int>()

    private val smoothScroller = object : LinearSmoothScroller(context) {
        override fun getVerticalSnapPreference(): Int = SNAP_TO_START

        override fun calculateSpeedPerPixel(displayMetrics: DisplayMetrics): Float {
            // This gives milliseconds per pixel scaled to the list: with a 2500 px scroll range it
            // is 0.2 ms per pixel, so crossing the whole list takes about 500 ms. A non-positive
            // result falls back to the default speed.
            val speed = 500f / recyclerView.computeVerticalScrollRange()
            return if (speed <= 0f) {
                super.calculateSpeedPerPixel(displayMetrics)
            } else {
                speed
            }
        }

        override fun onStop() {
            super.onStop()
            // nudge the scroll position by one pixel and back
            recyclerView.scrollY = recyclerView.scrollY + 1
            recyclerView.scrollY = recyclerView.scrollY - 1
        }
    }

    init {
        recyclerView.adapter = adapter
        recyclerView.layoutManager = layoutManager

        // on banner layout, adjust top margin of item card view
        if (banner != null) {
            // If the banner already has a valid layout, its measured height can be used at once.
            // Otherwise the listener waits for the first layout and removes itself, so the margin
            // is set once.
            if (banner.isLaidOut && !banner.isLayoutRequested) {
                itemCard?.let {
                    val lp = it.layoutParams as ViewGroup.MarginLayoutParams
                    // The item card's top margin becomes the banner's height, so the card starts
                    // below the banner; the other margins are kept.
                    lp.setMargins(lp.leftMargin, banner.measuredHeight, lp.rightMargin, lp.bottomMargin)
                    it.layoutParams = lp
                }
            } else {
                banner.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                    override fun onLayoutChange(
                        view: View,
                        i: Int,
                        i1: Int,
                        i2: Int,
                        i3: Int,
                        i4: Int,
                        i5: Int,
                        i6: Int,
                        i7: Int,
                    ) {
                        view.removeOnLayoutChangeListener(this)
                        itemCard?.let {
                            val lp = it.layoutParams as ViewGroup.MarginLayoutParams
                            lp.setMargins(
                                lp.leftMargin,
                                banner.measuredHeight,
                                lp.rightMargin,
                                lp.bottomMargin
                            )
                            it.layoutParams = lp
                        }
                    }
                })
            }
        }

        when (viewListType) {
            ViewListType.GRID -> {
                // The spacing is 12 dp converted to pixels and used for both pairs; the first
                // lambda tells which positions are option items, and the second finds where their
                // group begins.
                val gridSpace = dpToPxInt(12, context)
                recyclerView.addItemDecoration(
                    GridSpacingItemDecoration(
                        gridSpace to gridSpace,
                        gridSpace to 0,
                        { position -> adapter.getItemOrNull(position) is BaseItemModificationListAdapter.ListItem.OptionItem },
                        { position ->
                            // nearest item above (or at) the position that is not an option item
                            (position downTo 0).firstOrNull { adapter.getItemOrNull(it) !is BaseItemModificationListAdapter.ListItem.OptionItem } ?: 0
                        })
                )
            }
            ViewListType.LINEAR -> Unit
        }
        // With no item animator, rebuilding the list in render does not animate items that change.
        recyclerView.setItemAnimator(null)

        // tap on group item header should expand or collapse the group
        val expandedGroupClickThrottle = ClickThrottle()
        // Throttled so that rapid taps on a header do not send a burst of toggle events.
        adapter.onToggleExpandedStateListener = { item: BaseItemModificationListAdapter.ListItem.OptionGroupHeaderItem ->
            expandedGroupClickThrottle.invokeIfAllowed {
                send(ModifierDetailsView.ViewEvent.OnToggleOptionGroupEvent(item.group))
            }
        }

        // tap on option item should select the option
        val clickThrottle = ClickThrottle()
        adapter.onOptionSelectedListener = { node, selectedOption ->
            clickThrottle.invokeIfAllowed {
                send(ModifierDetailsView.ViewEvent.OnSelectOptionEvent(node, selectedOption))
            }
        }

        // changes in Option item should update the option(e.g. special instructions)
        adapter.onSpecialInstructionChangeListener = { optionNode, text ->
            send(ModifierDetailsView.ViewEvent.OnChangeSpecialInstructionsEvent(optionNode, text))
        }

        // tap on add to card
        addToCartButton?.onClick {
            // errorShown mirrors state.isViewOnly from the last render; in that mode the button
            // sends a refresh event instead of dismissing.
            if (errorShown) {
                send(ModifierDetailsView.ViewEvent.OnRefreshEvent)
            } else {
                send(ModifierDetailsView.ViewEvent.OnDismissEvent)
            }
        }

        // on tap on next step button, invoke corresponding event
        nextButton?.onClick {
            // The primary working node wins; the secondary one is reported only when there is no
            // primary node, and nothing is sent when both are null.
            lastPrimaryNode?.let { node ->
                send(ModifierDetailsView.ViewEvent.OnNextClickedEvent(node))
            } ?: lastSecondaryNode?.let { node ->
                send(ModifierDetailsView.ViewEvent.OnNextClickedEvent(node))
            }
        }

        // state of toolbar
        var toolBarVisible = false
        // Tracks the last applied visibility so the wrapper's visibility is set only when it
        // flips, not on every offset change.
        var toolBarOldVisibility = false

        // show the toolbar once the app bar is fully collapsed
        appBarLayout.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { appBar, verticalOffset ->
            toolBarVisible = appBar.totalScrollRange + verticalOffset <= 0
            if (toolBarVisible != toolBarOldVisibility) {
                toolBarOldVisibility = toolBarVisible
                toolbarWrapper.visibility = if (toolBarVisible) View.VISIBLE else View.INVISIBLE
            }
        })
        // The button stays disabled until the first render enables it.
        addToCartButton?.isEnabled = false

        // Views
        cancelButton?.setOnClickListener { send(ModifierDetailsView.ViewEvent.OnDismissEvent) }
        noThanksButton?.setOnClickListener { send(ModifierDetailsView.ViewEvent.OnRefreshEvent) }

        itemDetailView?.nutritionInfo?.setOnClickListener {
            send(ModifierDetailsView.ViewEvent.OnRefreshEvent)
        }
    }

    /**
     * Posting defers the scroll until the view's pending work has run; only the first error in the
     * list is scrolled to.
     */
    override fun showErrors(errors: List<ModifierValidationError>) {
        parentView.post {
            // head to first error to show user what's wrong
            errors.firstOrNull()?.let { scrollToError(it) }
        }
    }

    override fun showError(error: ModifierValidationError) {
        parentView.post {
            scrollToError(error)
        }
    }

    private fun scrollToError(error: ModifierValidationError) {
        // A list item is matched when its node id equals the error's node id; if none matches, the
        // list does not move.
        val position = adapter.currentList.indexOfFirst { it.node.nodeId == error.node.id }
        if (position != -1) {
            smoothScroller.targetPosition = position
            layoutManager.startSmoothScroll(smoothScroller)
        }
    }

    override fun send(event: ModifierDetailsView.ViewEvent) {
        events.send(event)
    }

    override fun setVisibility(v: Boolean) {
        this.recyclerView.setVisibilityOr(View.GONE, v)
    }

    /**
     * Updates the item card, stores the state, rebuilds and submits the list, schedules scrolls,
     * and finally sets the button bar. The old working nodes must be read before they are
     * overwritten near the end.
     */
    override fun render(state: ModifierDetailsView.Model) {
        val selection = state.selection
        val rootNode = state.rootNode
        val itemDetailsModel = state.itemDetails
        if (itemDetailsModel != null) {
            // The flag reads the first root child at Price level, then that child's first selected
            // option; if any step is missing, the result is false.
            val remainingPointsEnough: Boolean = rootNode?.children?.firstOrNull { it.modifier.level == Level.Price }
                ?.children?.firstOrNull { selection[it.id] != null }?.modifier?.isEnoughPointsToBuy == true

            itemDetailView?.render(
                ModificationItemView.ModificationItemModel(
                    isLoading = state.isLoading,
                    menuItemDetail = itemDetailsModel,
                    name = state.name,
                    description = state.description,
                    allergens = state.allergensInfo,
                    labelPriceSize = state.labelPriceSize,
                    priceRange = state.priceRange,
                    caloriesRange = state.caloriesRange,
                    isDisplayCalories = state.isDisplayCalories,
                    badgeList = state.badgeList,
                    itemQuantity = rootNode?.let { selection[it.id] }?.quantity,
                    maxQuantity = rootNode?.modifier?.maxQuantity,
                    pointsRange = state.pointsRange,
                    allergyData = state.allergyData,
                    showNutritionInfo = state.showNutritionInfo,
                    showDailyNutritionInfo = state.showDailyNutritionInfo,
                    isDisplayZeroCalories = state.isDisplayZeroCalories,
                    isEnoughPointsToBuy = remainingPointsEnough,
                    discounts = state.location?.discounts?.filter { discount ->
                        val itemList = itemDetailsModel
                        // A discount is kept if its item list names this item or its parent item
                        // group, or if the list is empty, which makes it apply to every item.
                        discount.discountItems.any { item -> item.id == itemList.id } || discount.discountItems.isEmpty() || discount.discountItems.any { item -> item.id == itemList.parentItemGroupId }
                    },
                )
            )
        }
        // Clearing this before the rebuild means a group is drawn expanded only when its
        // expandModifiers flag is set.
        pendingIds = emptySet()
        primarySelections = selection
        secondarySelections = state.selectionCombo
        validationErrors = state.errors
        // These two flags are written before the list is rebuilt, so they steer this render's
        // layout and scrolling, and the button clicks until the next render.
        errorShown = state.isViewOnly
        skipScroll = state.isForCustomize || itemDetailsModel == null

        addToCartButton?.setBackgroundColor(
            context.getColor(
                if (!state.isViewOnly) R.color.selector_color_primary_button
                else R.color.selector_color_error_button
            )
        )
        if (state.isViewOnly) addToCartButton?.setTextColor(
            context.getColor(R.color.color_on_error)
        ) else addToCartButton?.setTextColor(addToCartTextColors)

        val primaryNode = state.workingNode
        val secondaryNode = state.comboWorkingNode
        // These local copies keep the previous render's nodes, because the fields are overwritten
        // after the scroll checks below.
        val lastPrimaryNode = this.lastPrimaryNode
        val lastSecondaryNode = this.lastSecondaryNode
        val isDisplayZeroPrices = state.isDisplayZeroPrices
        val isNoImageEnable = state.isModifierOptionNoImageEnabled
        val firstNode = state.comboNode

        // rebuild the list items
        val data: List<BaseItemModificationListAdapter.ListItem> = if (rootNode != null) {
            val result = ArrayList<BaseItemModificationListAdapter.ListItem>()
            // The flag is reset before each traversal; otherwise a value left from the last render
            // would make addOptionItems return straight away.
            hasChangedSelection = false
            addOptionItems(result, rootNode, primaryNode, primarySelections, isDisplayZeroPrices, isNoImageEnable)
            // The combo section is listed only when no primary group is being worked on, or when
            // scrolling is skipped and the whole tree is shown.
            if ((primaryNode == null || skipScroll) && firstNode != null) {
                result.add(BaseItemModificationListAdapter.ListItem.ComboHeader(firstNode))
                addOptionItems(result, firstNode, secondaryNode, secondarySelections, isDisplayZeroPrices, isNoImageEnable)
            }
            // space below the last item
            result.add(BaseItemModificationListAdapter.ListItem.SpaceItem(rootNode) {
                // The spacer height is computed inside this lambda when it is invoked, from the
                // recycler's height and the sizes the adapter has measured, rather than once here.
                val gridSpanCount = (layoutManager as? GridLayoutManager)?.spanCount ?: 1
                val resources = parentView.resources
                val height = recyclerView.height
                val confirmQuantityIndex = result.indexOfLast { it is BaseItemModificationListAdapter.ListItem.ConfirmQuantityItem }
                val lastGroupIndex = result.indexOfLast { it is BaseItemModificationListAdapter.ListItem.OptionGroupHeaderItem }
                // These are the items after the last group header; when there is no header, the
                // sublist is empty.
                val lastNodes = result.subList(if (lastGroupIndex != -1) lastGroupIndex + 1 else result.size, result.size)

                // When a confirm-quantity item is present, the spacer fills the recycler height
                // minus that item's size, so the end of the list can scroll up to the top.
                if (confirmQuantityIndex != -1) {
                    height - (adapter.itemSizes.value?.quantitySize ?: 0)
                } else if (lastGroupIndex != -1) {
                    val nodeIds = lastNodes.map { it.node.nodeId }
                    val itemHeights = (adapter.itemSizes.value?.itemSizes?.entries?.filter { it.key in nodeIds } ?: emptyList())
                        .map { it.value }
                    // height of each grid row is the tallest item in it
                    val rowHeights = ArrayList<Int>()
                    // Heights are grouped into rows of span count. With a span of 2 and heights
                    // 100, 120 and 90, the loop visits 0 and 2, giving rows of 120 and 90. When
                    // the size is a multiple of the span, a final empty row adds 0.
                    for (index in 0..itemHeights.size step gridSpanCount) {
                        rowHeights.add(itemHeights.subList(index, minOf(index + gridSpanCount, itemHeights.size)).maxOrNull() ?: 0)
                    }
                    // With a recycler height of 800, rows summing to 210 and a header of 60, the
                    // spacer is 530 px. Without a measured header size, a dimension resource is
                    // used instead.
                    val spaceHeight = height - rowHeights.sum() - (adapter.itemSizes.value?.headerSize
                        ?: parentView.resources.getDimensionPixelOffset(R.dimen.item_confirm_quintity_with_text_height))

                    // If the last group already fills the screen, the spacer falls back to 1.6
                    // times the add-to-basket button height, leaving room above the button bar.
                    if (spaceHeight <= 0) {
                        (resources.getDimensionPixelOffset(R.dimen.item_modification_add_to_basket_button_height) * 1.6f).toInt()
                    } else {
                        spaceHeight
                    }
                } else {
                    (resources.getDimensionPixelOffset(R.dimen.item_modification_add_to_basket_button_height) * 1.6f).toInt()
                }
            })
            result
        } else {
            emptyList()
        }

        this.adapter.submitList(data) {
            // Once the diff is applied, the measured sizes are cleared. Until the adapter
            // publishes new ones, the spacer uses 0 and the dimension fallbacks.
            adapter.itemSizes.value = null
        }

        // Scrolling
        var targetIndex = data.indexOfFirst {
            // The target is the header of the primary working group; only when there is no primary
            // node is the header of the secondary group used instead.
            it is BaseItemModificationListAdapter.ListItem.OptionGroupHeaderItem && (it.group.key == primaryNode?.key ||
                    (primaryNode == null && it.group.key == secondaryNode?.key)
                    )
        }
        var scrollToCombo = false
        // When the target header follows the combo header directly, the combo header becomes the
        // target. An extra scroll is forced only when a primary node existed before, that is, on
        // moving from the primary part into the combo.
        if (data.getOrNull(targetIndex - 1) is BaseItemModificationListAdapter.ListItem.ComboHeader) {
            targetIndex--
            scrollToCombo = lastPrimaryNode != null
        }
        val currentNode = primaryNode ?: secondaryNode
        val previousNode = if (primaryNode != null) lastPrimaryNode else lastSecondaryNode
        // If both nodes are null, their keys compare equal, so a render without a working group
        // counts as the same node.
        val sameNode = currentNode?.key == previousNode?.key
        // scroll to the header of the working group when it changed
        if ((!sameNode || scrollToCombo) && targetIndex > 0 && !skipScroll) {
            recyclerView.postDelayed({
                smoothScroller.targetPosition = targetIndex
                layoutManager.startSmoothScroll(smoothScroller)
            }, 150L)
        }
        // when the working node is done, scroll to the end of the list
        if (if (firstNode == null) primaryNode == null && lastPrimaryNode != null else secondaryNode == null && lastSecondaryNode != null) {
            // The last index points at the item just before the trailing spacer.
            val last = data.size - 2
            recyclerView.postDelayed({
                recyclerView.smoothScrollToPosition(last)
            }, 150L)
        }
        this.lastPrimaryNode = primaryNode
        this.lastSecondaryNode = secondaryNode

        // Only non-placeholder option children count. Their selected quantities are summed, and
        // children with no selection add 0.
        val primaryQuantity = primaryNode?.children()
            ?.filter { it is ModifierTreeNode.OptionNode && !it.isPlaceholder() }
            ?.sumOf { if (primarySelections.containsKey(it.nodeId)) primarySelections[it.nodeId]?.quantity ?: 0 else 0 } ?: 0
        val secondaryQuantity = secondaryNode?.children()
            ?.filter { it is ModifierTreeNode.OptionNode && !it.isPlaceholder() }
            ?.sumOf { secondarySelections[it.nodeId]?.quantity ?: 0 } ?: 0
        // A minimum applies only when the working node is a group node; for any other node the
        // requirement is 0.
        val primaryRequirement = (primaryNode as? ModifierTreeNode.GroupNode)?.modifier?.minQuantity ?: 0
        val secondaryRequirement = (secondaryNode as? ModifierTreeNode.GroupNode)?.modifier?.minQuantity ?: 0

        // un-dim the add button
        addToCartButton?.isEnabled = true

        // The add button shows in view-only mode, when no group is pending, or when scrolling is
        // skipped.
        val addButtonVisible = errorShown || primaryNode == null && secondaryNode == null || skipScroll
        // The primary node is satisfied when it is itself selected and its total meets a non-zero
        // minimum. With a minimum of 2 and two options at 1 each, the total is 2, so it passes.
        // With a minimum of 0 and nothing chosen, the total is 0, so it fails.
        val primaryNodeEnoughQTY = primarySelections.keys.contains(primaryNode?.nodeId) && primaryQuantity >= primaryRequirement && primaryQuantity != 0
        // The secondary node counts only when there is no primary working node, so the next button
        // always follows the primary flow first.
        val secondaryNodeEnoughQTY = primaryNode == null && secondarySelections.keys.contains(secondaryNode?.nodeId) && secondaryQuantity >= secondaryRequirement && secondaryQuantity != 0
        val nextButtonVisible = !skipScroll && (primaryNodeEnoughQTY || secondaryNodeEnoughQTY)

        totalPriceView?.text = state.totalPrice

        // Buttons
        buttonBar.setVisibilityOr(View.GONE, addButtonVisible || nextButtonVisible)
        addToCartButton.setVisibilityOr(View.GONE, addButtonVisible)
        // The total price shows with the add button, or with the next button when dynamic prices
        // are enabled.
        totalPriceView?.setVisibilityOr(View.GONE, addButtonVisible || state.isDynamicPricesEnabled && nextButtonVisible)

        nextButton.setVisibilityOr(View.GONE, nextButtonVisible)
    }

    /**
     * Walks the tree depth-first and appends items for each group it meets. It returns at once
     * when the root is not selected, or when an earlier call in this traversal has already reached
     * the working group.
     */
    private fun addOptionItems(
        data: ArrayList<BaseItemModificationListAdapter.ListItem>,
        rootNode: ModifierTreeNode.OptionNode,
        workingNode: ModifierTreeNode?,
        selection: Map<Int, ModifierSelection>,
        isDisplayZeroPrices: Boolean,
        isNoImageEnable: Boolean,
    ) {
        if (rootNode.id !in selection || hasChangedSelection) {
            return
        }

        for (node in rootNode.children) {
            // When skipScroll is off, reaching the working group sets the flag. This group's own
            // header and options are still listed below, but the recursive calls into its children
            // return immediately.
            if (workingNode?.nodeId == node.id && !skipScroll) {
                hasChangedSelection = true
            }
            // A node becomes a group header when it has more than one child, or exactly one child
            // and Group level. Other nodes add nothing themselves and are only recursed into.
            if (node.children.size > 1 || (node.children.size == 1 && node.modifier.level == Level.Group)) {
                val childIds = node.children.map { it.id }
                // Prices are hidden only for a Price-level node whose modifier id is -1 and that
                // is a free group.
                val showPrice = !(node.modifier.level == Level.Price && node.modifier.id == -1 && node.isFreeGroup())
                val isExpanded = node.modifier.metaData.expandModifiers || node.id in pendingIds
                val groupExpandHead = node.modifier.metaData.displayHeader && node.modifier.description.isNotBlank()
                // The group's own error comes first; otherwise the first error found among its
                // children's ids is used.
                val validationError = validationErrors[node.id] ?: childIds.mapNotNull { validationErrors[it] }.firstOrNull()
                if (groupExpandHead)
                    data += BaseItemModificationListAdapter.ListItem.SectionTitleItem(node, node.modifier.minQuantity > 0)
                // The header gets the selections of the group itself and of its direct children
                // only.
                val nodeSelection = selection.filterKeys { it == node.id || it in childIds }
                val collapsible = !node.modifier.metaData.expandModifiers
                data += BaseItemModificationListAdapter.ListItem.OptionGroupHeaderItem(node, nodeSelection, collapsible, true, validationError)

                val optionQuantity = node.children.filterNot { it.isPlaceholder() }
                    .sumOf { if (it.id in selection) selection[it.id]?.quantity ?: 0 else 0 }
                // This is true only when the selected total equals maxQuantity exactly; with a
                // maximum of 3 and selections of 2 and 1, it is true.
                val qualifiedOptionNodeForConfirmQuantity = node.modifier.maxQuantity == optionQuantity

                val quantityMap = selection.filterKeys { it in childIds }
                // For MAX_INCLUDED groups, the options are first filtered against the current
                // quantities, and each shown option is paired with the matching entry among the
                // group's children.
                if (node.modifier.modType == ModType.MAX_INCLUDED)
                {
                    val filteredChildren = OptionTreeFilter.filterOptions(node, quantityMap)
                    for (child in filteredChildren) {
                        val mappedChild = OptionTreeFilter.findMatchingOption(child, node.children)

                        data += BaseItemModificationListAdapter.ListItem.OptionItem(
                            child,
                            mappedChild,
                            quantityMap,
                            true,
                            qualifiedOptionNodeForConfirmQuantity,
                            isDisplayZeroPrices,
                            showPrice,
                            isNoImageEnable
                        )
                    }
                }
                else
                {
                    for (child in node.children) {
                        data += BaseItemModificationListAdapter.ListItem.OptionItem(
                            child,
                            null,
                            quantityMap,
                            true,
                            qualifiedOptionNodeForConfirmQuantity,
                            isDisplayZeroPrices,
                            showPrice,
                            isNoImageEnable
                        )
                    }
                }
            }
            for (child in node.children) {
                addOptionItems(data, child, workingNode, selection, isDisplayZeroPrices, isNoImageEnable)
            }

            // Unless the view is view-only or scrolling is skipped, the walk stops after the
            // working group. Each enclosing call stops here too, so the list ends at the group the
            // user is on.
            if (hasChangedSelection && !errorShown && !skipScroll) return
        }
    }

    /**
     * The chosen value fixes the adapter, layout manager and spacing decoration for the whole life
     * of the view.
     */
    enum class ViewListType {
        LINEAR, GRID
    }

    /**
     * Subscribers receive every event passed to send, for as long as the owner's lifecycle allows.
     */
    override fun observe(owner: LifecycleOwner, observer: Observer<ModifierDetailsView.ViewEvent>) {
        events.observe(owner, observer)
    }
}

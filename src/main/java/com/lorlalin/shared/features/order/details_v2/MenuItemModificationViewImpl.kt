/*
 * Shows an item's modifier tree as a flat RecyclerView list and turns taps, selections and text
 * edits into ModifierDetailsView view events. The constructor reads the list type and layout from
 * XML attributes, inflates the layout, connects adapter callbacks and buttons to send, and leaves
 * the add button disabled until the first render. Each render stores the selections and errors in
 * fields and clears the expansion set. It then walks the tree with buildOptionItems, which reads
 * those fields, and submits the resulting rows to the adapter. Events go into a LiveEventSink that
 * callers subscribe to through observe. showErrors and showError post a scroll to the first row
 * that matches an error.
 */
package com.lorlalin.shared.features.order.details_v2

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.Button
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.lorlalin.orderon.R
import com.lorlalin.shared.data.ui.Level
import com.lorlalin.shared.features.checkout.dialogs.ResultKt
import com.lorlalin.shared.features.order.details_v2.tree.ModifierSelection
import com.lorlalin.shared.features.order.details_v2.tree.ModifierTreeNode
import com.lorlalin.shared.features.order.details_v2.tree.ModifierValidationError
import com.lorlalin.shared.features.order.details_v2.tree.ModifierValidationErrorType
import com.lorlalin.shared.features.order.details_v2.tree.OptionTreeFilter
import com.lorlalin.shared.features.order.details_v2.widget.BaseItemModificationListAdapter
import com.lorlalin.shared.features.order.details_v2.widget.ModificationItemView
import com.lorlalin.shared.features.order.details_v2.widget.grid.ItemModificationGridAdapterPlain
import com.lorlalin.shared.features.order.details_v2.widget.linear.ItemModificationListAdapter
import com.lorlalin.shared.util.setOnClickAction
import com.lorlalin.shared.util.setVisibilityOr

import attributes.AttributeReader
import app.viewmodel.EventSink
import app.viewmodel.LiveEventSink

/**
 * Custom view that turns a ModifierDetailsView.Model into adapter rows and reports user actions as
 * ViewEvents through eventSink, which observe exposes.
 */
class MenuItemModificationViewImpl(context: Context, attrs: AttributeSet?) :
        ConstraintLayout(context, attrs),
        ModifierDetailsView,
        EventSink<ModifierDetailsView.ViewEvent> {

    /**
     * Picked by the integer at index 0 of the styled attributes, used as an ordinal: 0 gives
     * LINEAR, 1 gives GRID, and any other value makes values() throw an index exception.
     */
    enum class ViewListType {
        LINEAR,
        GRID
    }

    /**
     * Replaced by each render; decides whether the add button sends a refresh or a dismiss event,
     * and whether the list resets to the top or smooth-scrolls after a submit.
     */
    private var isViewOnly = false
    private var isCombo = false
    /**
     * Backs both send and observe, so every event passed to send reaches the observers registered
     * through observe.
     */
    private val eventSink: LiveEventSink<ModifierDetailsView.ViewEvent> = LiveEventSink(0)

    /**
     * Fixed at construction from the list type; every row list built by render goes through its
     * submitList.
     */
    private val adapter: BaseItemModificationListAdapter

    /**
     * The nullable views are looked up by id and may be missing from the inflated layout, so each
     * use of them goes through a safe call.
     */
    private val totalPriceView: TextView?
    private val addToCartButton: Button?
    private val cancelButton: Button?
    private val noThanksButton: Button?
    private val recycler: RecyclerView
    private val itemCard: ModificationItemView?
    private val scrollView: NestedScrollView?

    private var selections: Map<Int, ModifierSelection> = emptyMap()
    /**
     * Keyed by node id; a group header takes its own error or, failing that, the first error found
     * among its option ids.
     */
    private var errorsByNode: Map<Int, ModifierValidationErrorType> = emptyMap()
    /**
     * Emptied on every render, so no expansion state carries over from one render to the next.
     */
    private var expandedNodeIds: Set<Int> = emptySet()
    /**
     * Fed by the adapter's special-instruction focus callback and observed only while the view is
     * attached.
     */
    private val expandedState = MutableLiveData(false)

    /**
     * Public so callers can replace it; render reuses it to scroll to DEFAULT_INDEX after each
     * submit that is not view-only.
     */
    var smoothScroller: RecyclerView.SmoothScroller = SnapToStartScroller(context)
    /**
     * Read each time a SpaceItem asks for its height, so the value always comes from the current
     * resources.
     */
    private val spaceItemHeight
        get() = context.resources.getDimensionPixelOffset(R.dimen.item_confirm_quintity_with_text_height)

    init {
        val itemDecorations = ArrayList<RecyclerView.ItemDecoration>()
        var viewListType = ViewListType.LINEAR
        // The typed array is recycled right after this single read.
        context.theme.obtainStyledAttributes(attrs, ResultKt.menuItemModificationViewAttrs, 0, 0).apply {
            viewListType = ViewListType.values()[getInt(0, 0)]
        }.recycle()
        // Falls back to the plain layout when the attributes name no layout.
        val layoutResId = AttributeReader.readLayoutResId(
                this,
                attrs
        ) ?: R.layout.view_menu_item_details_plain_new

        // Must run before the findViewById calls below, which look up children of the layout
        // attached here.
        inflate(context, layoutResId, this)

        adapter = when (viewListType) {
            ViewListType.GRID ->
                ItemModificationGridAdapterPlain(context)
            ViewListType.LINEAR ->
                ItemModificationListAdapter(context)
        }

        val manager = LinearLayoutManager(context)

        totalPriceView = findViewById(R.id.total_price)
        addToCartButton = findViewById(R.id.add_to_cart)
        cancelButton = findViewById(R.id.btn_cancel)
        noThanksButton = findViewById(R.id.no_thanks)
        recycler = findViewById(R.id.recycle)
        itemCard = findViewById<View>(R.id.item_card) as? ModificationItemView
        scrollView = findViewById(R.id.scroll_view)
        recycler.adapter = adapter
        recycler.layoutManager = manager

        itemDecorations.forEach {
            recycler.addItemDecoration(it)
        }

        // Adapter callbacks only forward events to send; the view changes none of its own state
        // here.
        adapter.onToggleExpandedStateListener = { header ->
            send(ModifierDetailsView.ViewEvent.OnToggleOptionGroupEvent(header.group))
        }

        adapter.onOptionSelectedListener = { node, selectedOption ->
            send(ModifierDetailsView.ViewEvent.OnSelectOptionEvent(node, selectedOption))
        }

        adapter.onSpecialInstructionChangeListener = { node, s ->
            send(ModifierDetailsView.ViewEvent.OnChangeSpecialInstructionsEvent(node, s))
        }

        adapter.onSpecialInstructionFocusChangeListener = {
            expandedState.postValue(it)
        }

        // In view-only mode the tap asks for a refresh instead of a dismiss, and render gives the
        // button the error colours.
        addToCartButton?.setOnClickAction {
            if(isViewOnly)
                send(ModifierDetailsView.ViewEvent.OnRefreshEvent)
            else
                send(ModifierDetailsView.ViewEvent.OnDismissEvent)
        }

        // Stays disabled until render enables it, so taps before the first model do nothing.
        addToCartButton?.isEnabled = false

        cancelButton?.setOnClickListener {
            send(ModifierDetailsView.ViewEvent.OnCancelEvent)
        }

        noThanksButton?.setOnClickListener {
            send(ModifierDetailsView.ViewEvent.OnNoThanksEvent)
        }

        itemCard?.nutritionInfo?.setOnClickListener {
            send(ModifierDetailsView.ViewEvent.OnNutritionalInformationTappedEvent)
        }

    }

    /**
     * Posting runs the scroll on a later turn of the main loop, after work already queued, such as
     * layout.
     */
    override fun showErrors(errors: List<ModifierValidationError>) {
        post {
            scrollToErrors(errors)
        }
    }

    override fun showError(error: ModifierValidationError) {
        post {
            scrollToErrors(listOf(error))
        }
    }

    /**
     * Finds the first adapter row whose node id matches any error node, then scrolls the outer
     * NestedScrollView so that the row's top meets the viewport top. Example: recycler at y=400,
     * matching child at y=250 and current scrollY=100 give a downward scroll of 650-100=550 px,
     * while any horizontal scroll is brought back to 0.
     */
    private fun scrollToErrors(errors: List<ModifierValidationError>) {
        val nodeIds = errors.map { it.node.id }
        var scrollPosition = RecyclerView.NO_POSITION
        for((index, item) in adapter.currentList.withIndex()) {
            if(nodeIds.contains(item.node.id)) {
                scrollPosition = index
                break
            }
        }
        // NO_POSITION is -1, so nothing scrolls when no row matches.
        if(scrollPosition >= 0) {
            val posY =
                recycler.y + recycler.getChildAt(scrollPosition).y
            scrollView?.smoothScrollBy(
                             0 - scrollView.scrollX,
                             posY.toInt()-scrollView.scrollY)
        }
    }


    /**
     * Recursively builds adapter items from modifier tree
     */
    fun buildOptionItems(
            list: ArrayList<BaseItemModificationListAdapter.ListItem>,
            optionNode: ModifierTreeNode.OptionNode,
            isDisplayZeroCalories: Boolean,
            isDisplayZeroPrices: Boolean,
            isNoImageEnabled: Boolean
    ) {

        // Only options present in selections are expanded; an unselected option ends the
        // recursion, so its child groups never produce rows.
        if (selections.containsKey(optionNode.id)) {

            optionNode.groups.forEach { groupNode ->
                val size = groupNode.options.size
                val header = groupNode.modifier

                // True when the group has more than one option, or exactly one option at group
                // level. Only then are header, option and divider rows emitted, while recursion
                // into the options below runs in both cases.
                val isGroupHidden =
                        (size > 1 || groupNode.options.size == 1 && groupNode.modifier.level == Level.Group)

                if (isGroupHidden) {
                    val excludableOptionIds = groupNode.options.map { it.id }
                    // A price-level modifier with id -1 counts as the removal option; only a
                    // removal group that is a placeholder is marked not excludable.
                    val isRemovalOption =
                            groupNode.modifier.level == Level.Price
                                    && groupNode.modifier.id == -1
                    val excludable = !isRemovalOption || !groupNode.isPlaceholder()
                    val metaData = header.metaData
                    val groupId = groupNode.id
                    // A group whose metadata expands its modifiers is never collapsible.
                    val isExpandable = !metaData.expandModifiers
                    val isExpanded = isExpandable && groupId in expandedNodeIds
                    // A blank description suppresses the SectionTitleItem even when displayHeader
                    // is set; the title is flagged as required when minQuantity is above zero.
                    val isHeaderVisible = metaData.displayHeader && !header.description.isBlank()

                    // Consolidate error messages from header (level=group) and options (level=item)
                    val error = errorsByNode[groupId]
                            ?: excludableOptionIds.asSequence().mapNotNull { errorsByNode[it] }.firstOrNull()

                    if (isHeaderVisible) {
                        list.add(BaseItemModificationListAdapter.ListItem.SectionTitleItem(groupNode, header.minQuantity > 0))
                    }

                    // The header row gets only the selections for the group itself and for its
                    // direct options.
                    list.add(
                            BaseItemModificationListAdapter.ListItem.OptionGroupHeaderItem(
                                    groupNode, selections.filterKeys { it == groupId || excludableOptionIds.contains(it) }, !metaData.expandModifiers,
                                    true, error
                            )
                    )
                    val sub = selections.filterKeys { excludableOptionIds.contains(it) }
                    val activeOptionNodes = groupNode.options.filter { !it.isHidden() }
                    // Maxed only when the summed quantity of the non-hidden options equals
                    // maxQuantity exactly. Example: max 2 with two options at quantity 1 each sums
                    // to 2, so isMaxed is true.
                    val isMaxed = header.maxQuantity == activeOptionNodes.sumBy { sub[it.id]?.quantity ?: 0 }
                    val childSelections = sub.filter { excludableOptionIds.contains(it.key) }


                    // Every option gets a row, hidden ones included, with a divider between
                    // consecutive options and none after the last: three options yield option,
                    // divider, option, divider, option.
                    groupNode.options.forEachIndexed { i, optionNode ->
                        val select = OptionTreeFilter.findMatchingOption(optionNode, groupNode.options)
                        list.add(
                                BaseItemModificationListAdapter.ListItem.OptionItem(
                                        optionNode,
                                        select,
                                        childSelections,
                                        true,
                                        isMaxed,
                                        isDisplayZeroPrices,
                                        excludable,
                                        isNoImageEnabled
                                )
                        )

                        if (i < groupNode.options.size - 1) {
                            list.add(BaseItemModificationListAdapter.ListItem.DividerItem(optionNode))
                        }
                    }
                }

                // Depth first: the nested groups of this group's selected options follow all of
                // this group's rows and come before the next sibling group.
                groupNode.options.forEach { optionNode ->
                    buildOptionItems(list, optionNode, isDisplayZeroCalories, isDisplayZeroPrices, isNoImageEnabled)
                }
            }
        }
    }

    override fun send(event: ModifierDetailsView.ViewEvent) {
        eventSink.send(event)
    }

    /**
     * observeForever has no lifecycle owner, so registering here and removing in
     * onDetachedFromWindow limits the observer to the time the view is attached.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        expandedState.observeForever(visibilityObserver)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()

        expandedState.removeObserver(visibilityObserver)
    }

    private val visibilityObserver = Observer<Boolean> {
    }

    // No-op
    fun setMenuItemId(menuItemId: Int) {}

    /**
     * Hiding uses GONE, so the view takes no layout space.
     */
    override fun setVisibility(isVisible: Boolean) =
            setVisibilityOr(View.GONE, isVisible)

    companion object {
        const val DEFAULT_INDEX = 0
    }


    /**
     * The fields read by buildOptionItems are replaced before the list is built, and the add
     * button is enabled only after the list is submitted.
     */
    override fun render(state: ModifierDetailsView.Model) {

        isCombo = state.isCombo

        val itemDetails = state.itemDetails
        val selection = state.selection
        val rootNode = state.rootNode

        // The item card is rendered only when item details exist. Its discounts are those that
        // target this item or its parent item group, or that list no items at all.
        if (itemDetails != null)
            itemCard?.render(
                    ModificationItemView.ModificationItemModel(
                            state.isLoading,
                            itemDetails,
                            state.name,
                            state.description,
                            state.allergensInfo,
                            state.labelPriceSize,
                            state.priceRange,
                            state.caloriesRange,
                            state.isDisplayCalories,
                            state.badgeList,
                            if (rootNode != null) selection[rootNode.id]?.quantity else null,
                            rootNode?.modifier?.maxQuantity,
                                    state.pointsRange,
                                    state.allergyData,
                                    state.showNutritionInfo,
                                    state.showDailyNutritionInfo,
                                    true,
                                    true,
                                    state.location?.discounts?.filter { d->
                                            d.discountItems.any {
                                                it.id == itemDetails.itemId
                                            }
                                            || d.discountItems.isEmpty()
                                            || d.discountItems.any {
                                                it.id == itemDetails.parentItemGroupId
                                            }
                                    }
                            )
                    )

        selections = selection
        errorsByNode = state.errors
        expandedNodeIds = emptySet()

        addToCartButton?.text =  state.addButtonTitle
        isViewOnly = state.isViewOnly
        // Uses the primary button colour normally and the error colour in view-only mode.
        addToCartButton?.setBackgroundColor(context.getColor(if(!isViewOnly) R.color.selector_color_primary_button else R.color.selector_color_error_button))
        if(isViewOnly) {
            addToCartButton?.setTextColor(context.getColor(R.color.color_on_error))
        }
        val isDisplayZeroCalories = state.isDisplayZeroCalories
        val isDisplayZeroPrices = state.isDisplayZeroPrices
        val isNoImageEnabled = state.isModifierOptionNoImageEnabled
        // Without a root node the adapter gets an empty list. Combo items get only option rows;
        // other items also get a quantity row, whose count is 0 when the root has no selection,
        // and, when customizable, a special-instruction row before it and a trailing space row
        // after it.
        val list = if (rootNode != null) {
            ArrayList<BaseItemModificationListAdapter.ListItem>().also { list ->
                buildOptionItems(list, rootNode, isDisplayZeroCalories, isDisplayZeroPrices, isNoImageEnabled)
                if(!isCombo) {
                    if (rootNode.modifier.isCustomizable)
                        list.add(
                                BaseItemModificationListAdapter.ListItem.SpecialInstructionItem(
                                        rootNode,
                                        selection.get(rootNode.id)?.specialInstructions
                                )
                        )

                    list.add(
                            BaseItemModificationListAdapter.ListItem.QuantityItem(
                                    rootNode,
                                    selection.get(rootNode.id)?.quantity ?: 0, state.showDailyNutritionInfo
                            )
                    )

                    if (rootNode.modifier.isCustomizable)
                        list.add(BaseItemModificationListAdapter.ListItem.SpaceItem(rootNode) { spaceItemHeight })
                }
            }
        } else emptyList()

        // The callback runs after the new list is applied: view-only resets the outer scroll view
        // to the top, otherwise a root node starts a smooth scroll to the first row.
        adapter.submitList(list) {
            if(isViewOnly)
                scrollView?.scrollTo(0, 0)
            else
                 rootNode?.let {
                     smoothScroller.targetPosition = DEFAULT_INDEX
                     recycler.layoutManager?.startSmoothScroll(smoothScroller)
                 }
        }

        addToCartButton?.isEnabled = true
        // A null total price clears the text.
        totalPriceView?.text = state.totalPrice ?: ""
    }

    /**
     * Callers subscribe here to every event passed to send.
     */
    override fun observe(owner: LifecycleOwner, observer: Observer<ModifierDetailsView.ViewEvent>) =
            eventSink.observe(owner, observer)
}

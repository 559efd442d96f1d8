/*
 * Drives a RecyclerView list for changing a menu item's modifiers. It maps each ListItem subclass
 * to a view type id and a holder factory, and binds the header, quantity, section-title,
 * special-instruction and spacer rows. Edits from rows reach callers through the listener
 * properties, and header heights are published through itemSizes. ItemDiffCallback uses node ids
 * to tell whether two rows are the same item and each ListItem's isContentSame to decide whether
 * it must be rebound. Subclasses register any further row types and implement showValidationError.
 */
package com.lorlalin.shared.features.order.details_v2.widget

import android.content.Context
import android.text.InputFilter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import androidx.core.view.updateLayoutParams
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.lorlalin.orderon.R
import com.lorlalin.shared.data.ui.Level
import com.lorlalin.shared.data.ui.OrderFlowState
import com.lorlalin.shared.features.order.details_v2.SelectedOption
import com.lorlalin.shared.features.order.details_v2.tree.ModifierSelection
import com.lorlalin.shared.features.order.details_v2.tree.ModifierTreeNode
import com.lorlalin.shared.features.order.details_v2.tree.ModifierValidationError
import com.lorlalin.shared.features.order.details_v2.tree.ModifierValidationErrorType
import com.lorlalin.shared.presentation.adapter.AnimatedListAdapter
import com.lorlalin.shared.presentation.widget.SectionTitleView
import com.lorlalin.shared.util.isVisible
import com.lorlalin.shared.util.setTextIfChanged
import com.lorlalin.shared.util.setVisibilityOr
import kotlin.math.max

/**
 * Base adapter whose row types come from a registry. Its init registers five row types, so they
 * take ids 0 to 4 before any subclass init block runs. Any ListItem subclass that is never
 * registered makes getItemViewType throw when a row of that type is shown.
 */
abstract class BaseItemModificationListAdapter(
    context: Context,
    animated: Boolean,
) : AnimatedListAdapter<BaseItemModificationListAdapter.ListItem, RecyclerView.ViewHolder>(
    ItemDiffCallback,
    animated,
) {
    /**
     * Maps each exact ListItem class to its view type id. Ids are handed out in registration
     * order, starting at 0 and leaving no gaps.
     */
    protected val viewTypeIds: MutableMap<Class<out ListItem>, Int> = mutableMapOf()
    /**
     * Holder factories keyed by the ids stored in viewTypeIds. Each factory receives the
     * RecyclerView as parent.
     */
    protected val factories: MutableMap<Int, (ViewGroup) -> RecyclerView.ViewHolder> = mutableMapOf()
    val inflater: LayoutInflater = LayoutInflater.from(context)

    /**
     * Defaults to a no-op. Callers replace it to receive toggle events for group headers.
     */
    open var onToggleExpandedStateListener: (ListItem.OptionGroupHeaderItem) -> Unit = {}

    /**
     * Called with the option node bound to a quantity row and the SelectedOption that row reports.
     */
    open var onOptionSelectedListener: (ModifierTreeNode.OptionNode, SelectedOption) -> Unit =
        { _, _ -> }

    /**
     * Called with the option node bound to a special-instruction row and the row's new text, which
     * may be null.
     */
    open var onSpecialInstructionChangeListener: (ModifierTreeNode.OptionNode, String?) -> Unit =
        { _, _ -> }

    /**
     * Receives focus changes from the special-instruction input. It does not say which row has
     * focus.
     */
    var onSpecialInstructionFocusChangeListener: (Boolean) -> Unit =
        { _ -> }

    /**
     * Row measurements observed by other code. This class only updates headerSize, and only ever
     * raises it to the tallest header height reported so far.
     */
    internal val itemSizes = MutableLiveData(ItemsSize())

    /**
     * Order matters here: header is 0, quantity 1, space 2, section title 3 and special
     * instruction 4. Each factory inflates its layout with attachToRoot false, so RecyclerView can
     * attach the view itself.
     */
    init {
        registerItemType<ListItem.OptionGroupHeaderItem> { parent ->
            val view = inflater.inflate(
                R.layout.list_item_menu_item_modification_group_header,
                parent,
                false,
            )
            OptionGroupHeaderItemViewHolder(view)
        }

        registerItemType<ListItem.QuantityItem> { parent ->
            val view = inflater.inflate(
                R.layout.list_item_menu_item_modification_quantity_section,
                parent,
                false,
            )
            QuantityItemViewHolder(view)
        }

        registerItemType<ListItem.SpaceItem> { parent ->
            val view = inflater.inflate(
                R.layout.list_item_menu_item_modification_space,
                parent,
                false,
            )
            SpaceViewHolder(view)
        }

        registerItemType<ListItem.SectionTitleItem> { parent ->
            val view = inflater.inflate(
                R.layout.list_item_menu_item_modification_section_title,
                parent,
                false,
            )
            SectionTitleViewHolder(view)
        }

        registerItemType<ListItem.SpecialInstructionItem> { parent ->
            val view = inflater.inflate(
                R.layout.list_item_menu_item_modification_special_instructions,
                parent,
                false,
            )
            SpecialInstructionViewHolder(view)
        }
    }

    /**
     * Bounds-checked lookup for positions that may be stale. For example, with 5 items both -1 and
     * 5 give null instead of throwing.
     */
    fun getItemOrNull(position: Int): ListItem? {
        return if (position in 0 until itemCount) {
            getItem(position)
        } else null
    }

    /**
     * Adds holder factory method for view type, must be called before adding items belonging
     * to this type.
     */
    protected inline fun <reified T : ListItem> registerItemType(noinline factory: ((ViewGroup) -> RecyclerView.ViewHolder)) {
        // Reified form that passes the exact class of T to the non-inline overload.
        registerItemType(T::class.java, factory)
    }

    /**
     * Adds holder factory method for view type, must be called before adding items belonging
     * to this type.
     */
    fun registerItemType(
        clazz: Class<out ListItem>,
        factory: ((ViewGroup) -> RecyclerView.ViewHolder),
    ) {
        // Registering a class twice throws IllegalArgumentException, and the earlier id and
        // factory stay as they were.
        require(clazz !in viewTypeIds.keys) { "Class ${clazz.simpleName} already registered" }
        // The new id is the map size before insertion. With the five base types registered, a
        // subclass's first type gets id 5.
        viewTypeIds[clazz] = viewTypeIds.size
        factories[viewTypeIds[clazz]!!] = factory
    }

    /**
     * Looks up the item's exact runtime class, so a row must be of a registered class itself, not
     * a subclass of one.
     */
    final override fun getItemViewType(position: Int): Int {
        val clazz = getItem(position).javaClass
        return viewTypeIds[clazz]
            ?: throw IllegalArgumentException("Unregistered item type: ${clazz.simpleName} at position $position")
    }

    /**
     * An id without a factory only occurs if a view type is produced from outside viewTypeIds. In
     * that case this throws instead of returning a holder.
     */
    final override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return factories[viewType]?.invoke(parent)
            ?: throw IllegalArgumentException("Unknown view type id: $viewType")
    }

    /**
     * Binds with no payloads, so both bind paths run the same code.
     */
    final override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        onBindViewHolder(holder, position, emptyList())
    }

    /**
     * Binds the row according to its ListItem subtype and then calls AnimatedListAdapter's
     * two-argument bind. Payloads are read only by the header branch.
     */
    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
        payloads: List<Any>,
    ) {
        when (val item = getItem(position)) {
            is ListItem.OptionGroupHeaderItem -> {
                // The cast holds because the view type id came from this item's class and that
                // id's factory built this holder.
                holder as OptionGroupHeaderItemViewHolder
                // Replaced on every bind, so each height report raises headerSize. Example:
                // reports of 96 and then 80 leave headerSize at 96.
                holder.itemSizeListener = { size ->
                    itemSizes.value = itemSizes.value?.copy(
                        headerSize = max(itemSizes.value?.headerSize ?: 0, size)
                    )
                }

                // The item's own error comes first; otherwise the error highlighted
                // through the payload is shown.
                val error = item.error
                    ?: payloads.mapNotNull { it as? ErrorHighlight.HighlightError }
                        .firstOrNull()
                        ?.errorType
                val group = item.node
                val selection = item.selection

                // Hidden options are skipped, and an option with no entry in selection counts as
                // 0. Example: visible options with quantities 2 and none, plus a hidden option
                // with 1, give 2.
                val selectedCount = group.options
                    .filterNot { it.isHidden() }
                    .sumOf { node -> selection[node.id]?.quantity ?: 0 }

                holder.groupHeaderView.apply {
                    val modifier = group.modifier
                    titleView?.text = modifier.name

                    val requiredText = resources.getString(
                        R.string.mgn_item_modification_required_template,
                        modifier.requiredQuantity.toString(),
                    )
                    val freeText = resources.getString(
                        R.string.mgn_item_modification_free_template,
                        modifier.freeQuantity.toString(),
                    )
                    // requirementView is made visible only for required groups. For other groups
                    // its visibility is left as it was.
                    val isRequired = modifier.requiredQuantity > 0
                    val hasFree = modifier.freeQuantity > 0
                    if (isRequired) {
                        requirementView?.visibility = View.VISIBLE
                    }
                    // Example: requiredQuantity 1 and freeQuantity 2 pick the combined template
                    // filled with both texts. When both are 0 the optional label is used.
                    requirementView?.text = when {
                        isRequired && hasFree -> resources.getString(
                            R.string.mgn_item_modification_required_with_free_template,
                            requiredText,
                            freeText,
                        )
                        isRequired -> requiredText
                        hasFree -> freeText
                        else -> resources.getString(R.string.mgn_common_optional)
                    }

                    // Both templates get selectedCount and maxQuantity. Under the standard format
                    // rules, an argument that a template does not reference is ignored.
                    val counterTemplate = if (modifier.maxQuantity > 0) {
                        R.string.mgn_item_modification_selected_counter_out_of_template
                    } else {
                        R.string.mgn_item_modification_selected_counter_template
                    }
                    counterView?.text = context.getString(counterTemplate, selectedCount, modifier.maxQuantity)

                    // Price-level groups show a fixed prompt in place of the modifier description,
                    // with the text colour set explicitly.
                    if (modifier.level == Level.Price) {
                        descriptionView?.text = resources.getString(R.string.mgn_item_modification_ask_select_size)
                        descriptionView?.setTextColor(
                            context.getColor(R.color.material_on_surface_emphasis_high_type)
                        )
                    } else {
                        descriptionView?.text = modifier.description
                    }

                    // The quantity hint is refreshed only when there is no error and errorMsg
                    // exists but is hidden. If error is null while a message is already showing,
                    // or errorMsg is null, the else-branch falls to Unit and the current state
                    // stays.
                    if (error == null && errorMsg?.isVisible() == false) {
                        updateQuantityHint(group)
                    } else {
                        // Each error type maps to an OrderFlowState passed with the group.
                        // UNSELECT_SINGLE_ITEM passes null.
                        when (error) {
                            ModifierValidationErrorType.MIN_QUANTITY,
                            ModifierValidationErrorType.COMBO_OPTION_REQUIRED ->
                                showValidationError(group, OrderFlowState.OrderFlowActiveState)
                            ModifierValidationErrorType.MIN_QUANTITY_IN_GROUP ->
                                showValidationError(group, OrderFlowState.OrderFlowIdleState)
                            ModifierValidationErrorType.MAX_QUANTITY,
                            ModifierValidationErrorType.MAX_QUANTITY_IN_GROUP ->
                                showValidationError(group, OrderFlowState.OrderFlowDoneState)
                            ModifierValidationErrorType.UNSELECT_SINGLE_ITEM ->
                                showValidationError(group, null)
                            else -> Unit
                        }
                    }
                }

                // Report the header height once the layout has been calculated
                var heightListener: ViewTreeObserver.OnGlobalLayoutListener? = null
                // The listener removes itself before reporting, so each one reports a single
                // height after the next layout pass. The var lets the lambda refer to its own
                // instance.
                heightListener = ViewTreeObserver.OnGlobalLayoutListener {
                    holder.groupHeaderView.viewTreeObserver.removeOnGlobalLayoutListener(heightListener)
                    holder.itemSizeListener(holder.groupHeaderView.height)
                }
                holder.groupHeaderView.viewTreeObserver.addOnGlobalLayoutListener(heightListener)
            }
            is ListItem.QuantityItem -> {
                holder as QuantityItemViewHolder
                // Rebinding attaches the current item's node, so a recycled holder reports to the
                // row it now shows.
                holder.onQuantityChangeListener = { selectedOption: SelectedOption ->
                    onOptionSelectedListener(item.node, selectedOption)
                }
                holder.quantitySection.apply {
                    // The quantity field is assigned before quantityView is filled with its string
                    // form.
                    quantity = item.selectedQuantity
                    quantityView?.text = quantity.toString()

                    nutritionInfo?.setVisibilityOr(
                        View.GONE,
                        item.showDailyNutritionInfo,
                    )
                }
            }
            is ListItem.SectionTitleItem -> {
                holder as SectionTitleViewHolder
                holder.sectionTitle?.apply {
                    // A blank modifier name falls back to the description. The subtitle is empty
                    // for required groups and shows the optional label otherwise.
                    item.node.modifier.let { modifier ->
                        text = modifier.name.ifBlank { modifier.description }
                    }
                    subtitleText = (
                        if (item.required) ""
                        else holder.context.getString(
                            R.string.mgn_checkout_notes_optional_label,
                        )
                    )
                }
            }
            is ListItem.SpecialInstructionItem -> {
                holder as SpecialInstructionViewHolder
                holder.instructionsView.apply {
                    // Limits input to 200 characters and sets the filter again on every bind.
                    editText.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(200))
                    editText.setTextIfChanged(item.specialInstructions)
                }
                // Both callbacks are rebound here for the same reason as on quantity rows: the
                // holder's input listeners were set once in its init and forward to whatever
                // lambda is current.
                holder.onSpecialInstructionChangeListener = { newValue: String? ->
                    onSpecialInstructionChangeListener(item.node, newValue)
                }
                holder.onSpecialFocusListener = { hasFocus ->
                    onSpecialInstructionFocusChangeListener(hasFocus)
                }
            }
            is ListItem.SpaceItem -> {
                holder as SpaceViewHolder
                // Gives the spacer a 3000-pixel height, keeping the width from itemView's current
                // layout params.
                val darn = FrameLayout.LayoutParams(holder.itemView.layoutParams.width, 3000)
                holder.spaceView.apply {
                    layoutParams = darn
                    // After 50 ms a one-shot layout listener makes the spacer take up no net
                    // space. Example: measured height 3000 and callback 120 give a top margin of
                    // 120 and a bottom margin of -3120, so 120 + 3000 - 3120 = 0.
                    postDelayed({
                        viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                            override fun onGlobalLayout() {
                                val currentHeight = measuredHeight
                                viewTreeObserver.removeOnGlobalLayoutListener(this)
                                updateLayoutParams<FrameLayout.LayoutParams> {
                                    topMargin = item.heightCallback()
                                    bottomMargin =
                                        -(currentHeight + item.heightCallback())
                                }
                            }
                        })
                    }, 50)
                    // After 150 ms the bottom margin goes back to 0, so the spacer then takes its
                    // full height plus the callback's top margin.
                    postDelayed({
                        updateLayoutParams<FrameLayout.LayoutParams> {
                            topMargin = item.heightCallback()
                            bottomMargin = 0
                        }
                    }, 150)
                }
            }
            is ListItem.ComboHeader, is ListItem.ConfirmQuantityItem, is ListItem.OptionItem -> Unit
            is ListItem.OptionsListItem, is ListItem.DividerItem -> Unit
        }

        super.onBindViewHolder(holder, position)
    }

    /**
     * Two rows count as the same item when their node ids match. Whether to rebind is then left to
     * each item's isContentSame.
     */
    object ItemDiffCallback : DiffUtil.ItemCallback<ListItem>() {
        override fun areItemsTheSame(oldItem: ListItem, newItem: ListItem): Boolean =
            oldItem.node.id == newItem.node.id

        override fun areContentsTheSame(oldItem: ListItem, newItem: ListItem): Boolean =
            oldItem.isContentSame(newItem)
    }

    /**
     * Every row carries the tree node that supplies its diff identity. isContentSame decides which
     * fields make DiffUtil rebind the row.
     */
    sealed class ListItem {
        abstract val node: ModifierTreeNode

        abstract fun isContentSame(other: ListItem): Boolean

        data class OptionGroupHeaderItem(
            override val node: ModifierTreeNode.GroupNode,
            val selection: Map<Int, ModifierSelection>,
            val canToggle: Boolean,
            val isExpanded: Boolean,
            val error: ModifierValidationErrorType?,
        ) : ListItem() {
            /**
             * Alias for node, typed as a group.
             */
            val group: ModifierTreeNode.GroupNode get() = node

            /**
             * Always false, so a header that is still present after a diff is rebound every time.
             */
            override fun isContentSame(other: ListItem): Boolean = false
        }

        data class SectionTitleItem(
            override val node: ModifierTreeNode.GroupNode,
            val required: Boolean,
        ) : ListItem() {
            /**
             * Compares the nodes through isSameAs and the required flag.
             */
            override fun isContentSame(other: ListItem): Boolean {
                return other is SectionTitleItem
                        && other.node.isSameAs(node)
                        && other.required == required
            }
        }

        data class SpaceItem(
            override val node: ModifierTreeNode.OptionNode,
            val heightCallback: () -> Int,
        ) : ListItem() {
            /**
             * Callbacks are compared with ==. Kotlin lambdas do not override equals, so a new
             * callback instance counts as changed content.
             */
            override fun isContentSame(other: ListItem): Boolean {
                return other is SpaceItem
                        && heightCallback == other.heightCallback
            }
        }

        data class ComboHeader(
            override val node: ModifierTreeNode.OptionNode,
        ) : ListItem() {
            /**
             * Any two combo headers with the same node id count as unchanged.
             */
            override fun isContentSame(other: ListItem): Boolean {
                return other is ComboHeader
            }
        }

        data class QuantityItem(
            override val node: ModifierTreeNode.OptionNode,
            val selectedQuantity: Int,
            val showDailyNutritionInfo: Boolean,
        ) : ListItem() {
            /**
             * showDailyNutritionInfo is not compared, so a change to that flag alone does not
             * rebind the row.
             */
            override fun isContentSame(other: ListItem): Boolean {
                return other is QuantityItem
                        && other.node.isSameAs(node)
                        && other.selectedQuantity == selectedQuantity
            }
        }

        data class SpecialInstructionItem(
            override val node: ModifierTreeNode.OptionNode,
            val specialInstructions: String?,
        ) : ListItem() {
            /**
             * Only the instruction text is compared.
             */
            override fun isContentSame(other: ListItem): Boolean {
                return other is SpecialInstructionItem
                        && other.specialInstructions == specialInstructions
            }
        }

        data class ConfirmQuantityItem(
            override val node: ModifierTreeNode.OptionNode,
            val selectedQuantity: Int,
            val showDailyNutritionInfo: Boolean,
            val specialInstructions: String?,
            val customizable: Boolean,
        ) : ListItem() {
            /**
             * Compares the node, quantity and instructions. showDailyNutritionInfo and
             * customizable are not compared.
             */
            override fun isContentSame(other: ListItem): Boolean {
                return other is ConfirmQuantityItem
                        && other.node.isSameAs(node)
                        && other.selectedQuantity == selectedQuantity
                        && other.specialInstructions == specialInstructions
            }
        }

        data class OptionItem(
            override val node: ModifierTreeNode.OptionNode,
            val extraNode: ModifierTreeNode.OptionNode?,
            val selection: Map<Int, ModifierSelection>,
            val displayImage: Boolean,
            val isMaxChosen: Boolean,
            val showZeroAmount: Boolean,
            val displayPoints: Boolean,
            val isModifierOptionNoImageEnabled: Boolean,
        ) : ListItem() {
            /**
             * Both selection lookups use the other item's node id, and the extra node's entry is
             * checked only when extraNode is non-null. showZeroAmount is not compared.
             */
            override fun isContentSame(other: ListItem): Boolean {
                return other is OptionItem
                        && other.node.modifier == node.modifier
                        && other.extraNode == extraNode
                        && other.selection[other.node.id] == selection[other.node.id]
                        && (extraNode?.let { extra ->
                            other.selection[extra.id] == selection[extra.id]
                        } ?: true)
                        && other.displayImage == displayImage
                        && other.isMaxChosen == isMaxChosen
                        && other.displayPoints == displayPoints
                        && other.isModifierOptionNoImageEnabled ==
                        isModifierOptionNoImageEnabled
            }
        }

        data class OptionsListItem(
            override val node: ModifierTreeNode.OptionNode,
            val selection: Map<Int, ModifierSelection>,
            val showZeroCalories: Boolean,
            val showZeroPrices: Boolean,
        ) : ListItem() {
            /**
             * Uses the node's full equality, plus the selection entry for this node and both
             * zero-display flags.
             */
            override fun isContentSame(other: ListItem): Boolean {
                return other is OptionsListItem
                        && other.node == node
                        && other.selection[node.id] == selection[node.id]
                        && other.showZeroCalories == showZeroCalories
                        && other.showZeroPrices == showZeroPrices
            }
        }

        data class DividerItem(
            override val node: ModifierTreeNode.OptionNode,
        ) : ListItem() {
            /**
             * Dividers compare only the modifiers of their nodes.
             */
            override fun isContentSame(other: ListItem): Boolean {
                return other is DividerItem
                        && other.node.modifier == node.modifier
            }
        }
    }

    /**
     * Holds the header view and the size callback that bind replaces on each use.
     */
    class OptionGroupHeaderItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val groupHeaderView = view.findViewById<ModifierGroupHeaderView>(R.id.group_header)

        var groupHeaderClickListener: () -> Unit = {}
        var itemSizeListener: (Int) -> Unit = {}
    }

    class QuantityItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val quantitySection = view.findViewById<ModifierQuantityView>(
            R.id.view_modifier_quantity_section,
        )

        var onQuantityChangeListener: (SelectedOption) -> Unit = {}

        /**
         * The view listener is set once and forwards to the current lambda, so bind can swap
         * targets without registering again.
         */
        init {
            quantitySection?.setSelectionListener { selectedOption: SelectedOption ->
                onQuantityChangeListener(selectedOption)
            }
        }
    }

    class SpaceViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * Bind changes this view's layout params and margins.
         */
        val spaceView: View = view.findViewById(R.id.space)
    }

    class SectionTitleViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val context: Context = view.context

        val sectionTitle = view.findViewById<SectionTitleView>(
            R.id.list_item_menu_item_modification_section_title
        )
    }

    class SpecialInstructionViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val instructionsView = view.findViewById<MenuItemSpecialInstructionsView>(
            R.id.list_item_menu_item_modification_special_instructions
        )

        /**
         * Nullable: setting it to null makes text changes from the view go nowhere.
         */
        var onSpecialInstructionChangeListener: ((String?) -> Unit)? = {}
        var onSpecialFocusListener: (Boolean) -> Unit = {}

        init {
            instructionsView?.setOutputListener {
                onSpecialInstructionChangeListener?.invoke(it)
            }
            instructionsView?.input?.setOnFocusChangeListener { _, hasFocus ->
                onSpecialFocusListener(hasFocus)
            }
        }
    }

    /**
     * Payload type whose HighlightError case the header branch reads for its errorType.
     */
    sealed class ErrorHighlight {
        data class HighlightError(
            val nodeId: Int,
            val errorType: ModifierValidationErrorType,
        ) : ErrorHighlight()
    }

    /**
     * Defaults to all zeros and an empty map. Only headerSize changes in this class, and only by
     * taking the maximum of reported heights.
     */
    data class ItemsSize(
        val itemSizes: Map<Int, Int> = emptyMap(),
        val comboHeaderSize: Int = 0,
        val headerSize: Int = 0,
        val quantitySize: Int = 0,
    )

    class EmptyViewHolder(view: View) : RecyclerView.ViewHolder(view)

    /**
     * Subclasses supply this error hook.
     */
    abstract fun showValidationError(error: ModifierValidationError)
}

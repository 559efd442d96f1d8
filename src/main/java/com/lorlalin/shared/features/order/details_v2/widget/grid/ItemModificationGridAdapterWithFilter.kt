/*
 * Drives a RecyclerView that shows item modifier choices as a grid, turning each list item from
 * the base adapter into one of several registered view holders. On bind, each holder receives its
 * data plus callbacks that send selection, quantity and special instruction changes back to the
 * adapter's overridable listeners, which the host assigns. Option cells and the confirm quantity
 * row also report their measured sizes into the shared itemSizes value through layout listeners.
 * Validation errors travel the other way: showValidationError finds the rows tied to the failing
 * node and rebinds only those with a highlight payload.
 */
package com.lorlalin.shared.features.order.details_v2.widget.grid

import android.content.Context
import android.text.InputFilter
import android.view.View
import android.view.ViewTreeObserver
import android.widget.Space
import androidx.recyclerview.widget.RecyclerView
import com.lorlalin.orderon.R
import com.lorlalin.shared.features.order.details_v2.SelectedOption
import com.lorlalin.shared.features.order.details_v2.tree.ModifierSelection
import com.lorlalin.shared.features.order.details_v2.tree.ModifierTreeNode
import com.lorlalin.shared.features.order.details_v2.tree.ModifierValidationError
import com.lorlalin.shared.features.order.details_v2.widget.BaseItemModificationListAdapter
import com.lorlalin.shared.features.order.details_v2.widget.ModifierConfirmQuantityView
import com.lorlalin.shared.util.setGone
import com.lorlalin.shared.util.setVisibilityOr
import com.lorlalin.shared.util.setVisible
import kotlin.jvm.internal.Ref
import kotlin.math.max

/**
 * Grid variant of the modifier list adapter, created with animation turned off.
 */
class ItemModificationGridAdapterWithFilter(
    context: Context,
) : BaseItemModificationListAdapter(
    context = context,
    animated = false,
) {
    /**
     * Maps each list item class to a factory that inflates its grid layout and wraps it in the
     * matching holder; a divider becomes an empty Space, so it takes no visible room.
     */
    init {
        registerItemType(BaseItemModificationListAdapter.ListItem.OptionsListItem::class.java) { parent ->
            val view = inflater.inflate(R.layout.list_item_menu_item_modification_option_list_grid, parent, false)
            return@registerItemType OptionListItemViewHolder(view)
        }
        registerItemType(BaseItemModificationListAdapter.ListItem.OptionItem::class.java) { parent ->
            val view = inflater.inflate(R.layout.list_item_modifier_option_grid, parent, false)
            return@registerItemType ItemViewHolder(view)
        }
        registerItemType(BaseItemModificationListAdapter.ListItem.ComboHeader::class.java) { parent ->
            val view = inflater.inflate(R.layout.list_item_combo_header, parent, false)
            ComboHeaderViewHolder(view)
        }
        registerItemType(BaseItemModificationListAdapter.ListItem.ConfirmQuantityItem::class.java) { parent ->
            val view = inflater.inflate(R.layout.list_item_confirm_quantity, parent, false)
            QuantityItemViewHolder(view)
        }
        registerItemType(BaseItemModificationListAdapter.ListItem.DividerItem::class.java) { parent ->
            EmptyViewHolder(Space(parent.context))
        }
    }

    /**
     * The three listeners default to no-ops, so events fired before the host assigns them are
     * simply dropped.
     */
    override var onToggleExpandedStateListener: (BaseItemModificationListAdapter.ListItem.OptionGroupHeaderItem) -> Unit = {}
    override var onOptionSelectedListener: (node: ModifierTreeNode.OptionNode, SelectedOption) -> Unit = { _, _ -> }
    override var onSpecialInstructionChangeListener: (node: ModifierTreeNode.OptionNode, text: String?) -> Unit = { _, _ -> }

    /**
     * Rebinds only rows tied to the failing node, passing the highlight as a payload rather than
     * rebuilding the whole list. For example, if option 12 inside group 5 fails, a group header
     * for 5 matches through its options, and any quantity or confirm quantity row whose node id is
     * 12 also matches.
     */
    override fun showValidationError(error: ModifierValidationError) {
        val node = error.node.id
        val errorHighlight =
            ErrorHighlight.HighlightError(
                nodeId = node,
                errorType = error.errorType,
            )
        // Matching is by index in currentList, so each notification points at the row's position
        // at the moment of the call.
        currentList.forEachIndexed { index, item ->
            when (item) {
                is BaseItemModificationListAdapter.ListItem.OptionGroupHeaderItem -> {
                    // A header is flagged when the error is on the group itself or on one of the
                    // group's options.
                    if (item.group.id == node) {
                        notifyItemChanged(index, errorHighlight)
                    }
                    if (item.group.options.any { it.id == node }) {
                        notifyItemChanged(index, errorHighlight)
                    }
                }
                is BaseItemModificationListAdapter.ListItem.OptionItem -> Unit
                is BaseItemModificationListAdapter.ListItem.OptionsListItem -> {
                    item.node
                }
                is BaseItemModificationListAdapter.ListItem.QuantityItem -> {
                    if (item.node.id == node) {
                        notifyItemChanged(index, errorHighlight)
                    }
                }
                is BaseItemModificationListAdapter.ListItem.ConfirmQuantityItem -> {
                    if (item.node.id == node) {
                        notifyItemChanged(index, errorHighlight)
                    }
                }
                is BaseItemModificationListAdapter.ListItem.ComboHeader -> Unit
                is BaseItemModificationListAdapter.ListItem.DividerItem -> Unit
                is BaseItemModificationListAdapter.ListItem.SectionTitleItem -> Unit
                is BaseItemModificationListAdapter.ListItem.SpaceItem -> Unit
                is BaseItemModificationListAdapter.ListItem.SpecialInstructionItem -> Unit
            }
        }
    }

    /**
     * The base adapter binds first; this override then adds the grid-specific wiring. Holders are
     * reused across positions, so every callback is assigned again on each bind to capture the
     * current item instead of a previous one.
     */
    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
        payloads: List<Any>,
    ) {
        super.onBindViewHolder(holder, position, payloads)
        val item = getItem(position)
        when (item) {
            is BaseItemModificationListAdapter.ListItem.ComboHeader -> Unit
            is BaseItemModificationListAdapter.ListItem.OptionGroupHeaderItem -> Unit
            is BaseItemModificationListAdapter.ListItem.OptionsListItem -> {
                // The factory registered for this item type built an OptionListItemViewHolder, so
                // the cast holds.
                holder as OptionListItemViewHolder
                holder.onOptionSelectedListener = { node, selection: SelectedOption ->
                    onOptionSelectedListener(node, selection)
                }
                // Max chosen, group extras and points are always passed as false for the nested
                // option list.
                holder.bind(
                    item.node,
                    item.selection,
                    false,
                    item.showZeroPrices,
                    false,
                    false,
                )
            }
            is BaseItemModificationListAdapter.ListItem.OptionItem -> {
                holder as ItemViewHolder
                // Records the height a cell reports under its width. For example, sizes {100=50}
                // plus a report of width 120, height 60 become {100=50, 120=60}, while a later
                // report of width 100, height 70 replaces 50. When itemSizes.value is null, copy
                // yields null and nothing is stored.
                holder.itemSizeListener = { width, height ->
                    itemSizes.value =
                        itemSizes.value?.copy(
                            itemSizes =
                                mutableMapOf<Int, Int>().also { map ->
                                    map.putAll(itemSizes.value?.itemSizes.orEmpty())
                                    map[width] = height
                                },
                        )
                }
                // Copies the adapter item into this class's ListItem, which is the only form
                // ItemViewHolder.bind accepts.
                val listItem =
                    ListItem(
                        node = item.node,
                        extraNode = item.extraNode,
                        selection = item.selection,
                        displayImage = item.displayImage,
                        isMaxChosen = item.isMaxChosen,
                        showZeroAmount = item.showZeroAmount,
                        displayPoints = item.displayPoints,
                        isModifierOptionNoImageEnabled = item.isModifierOptionNoImageEnabled,
                    )
                holder.bind(
                    item = listItem,
                )
                // The ref is created empty and filled before registration, so the listener is
                // built holding the same ref that will point to itself.
                val listenerRef = Ref.ObjectRef<ViewTreeObserver.OnGlobalLayoutListener>()
                listenerRef.element = ItemHeightListener(holder, listenerRef, listItem)
                holder.itemView.viewTreeObserver.addOnGlobalLayoutListener(listenerRef.element)
                holder.onOptionSelectedListener = { selectedOption ->
                    onOptionSelectedListener(item.node, selectedOption)
                }
            }
            is BaseItemModificationListAdapter.ListItem.QuantityItem -> Unit
            is BaseItemModificationListAdapter.ListItem.ConfirmQuantityItem -> {
                holder as QuantityItemViewHolder
                // Keeps the widest quantity width seen so far: a stored 80 and a report of 64
                // leave 80, and a report of 96 raises it. A null previous size counts as 0.
                holder.itemSizeListener = { widthSize: Int ->
                    itemSizes.value =
                        itemSizes.value?.copy(
                            quantitySize = max(itemSizes.value?.quantitySize ?: 0, widthSize),
                        )
                }
                val listenerRef = Ref.ObjectRef<ViewTreeObserver.OnGlobalLayoutListener>()
                listenerRef.element = QuantityHeightListener(holder, listenerRef)
                holder.rootView.viewTreeObserver.addOnGlobalLayoutListener(listenerRef.element)
                // Assumes the confirm quantity layout contains the quantity view; binding throws
                // here if it does not.
                val quantityView = holder.quantityView!!
                quantityView.quantity = item.selectedQuantity
                quantityView.quantityText?.text = item.selectedQuantity.toString()
                quantityView.quantityGroup?.setVisibilityOr(View.GONE, item.customizable)
                // Special instructions are limited to 200 characters
                val specialInstructionInput = quantityView.specialInstructionsText
                // The filter array is set again on each bind, replacing whatever filters the field
                // held before.
                specialInstructionInput?.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(200))
                // The text is replaced only when it differs from the item, so a rebind carrying
                // what the user just typed leaves the field untouched.
                if (specialInstructionInput?.text?.toString() != item.specialInstructions) specialInstructionInput?.setText(item.specialInstructions)
                quantityView.specialInstructionsRoot?.setVisibilityOr(View.GONE, item.customizable)
                // Both changes are reported against this item's node, and the holder's init
                // already routes the view's events into these variables.
                holder.onQuantityChangeListener = {
                    onOptionSelectedListener(item.node, it)
                }
                holder.onSpecialInstructionChangeListener = {
                    onSpecialInstructionChangeListener(item.node, it)
                }
            }
            is BaseItemModificationListAdapter.ListItem.SectionTitleItem -> Unit
            is BaseItemModificationListAdapter.ListItem.DividerItem -> Unit
            is BaseItemModificationListAdapter.ListItem.SpecialInstructionItem -> Unit
            is BaseItemModificationListAdapter.ListItem.SpaceItem -> Unit
        }
    }

    /**
     * Holds a nested grid of options for one group node. The optional lookup leaves binding a
     * no-op if the layout has no option_list view.
     */
    inner class OptionListItemViewHolder(
        view: View,
    ) : RecyclerView.ViewHolder(view) {
        private val optionListView: ModifierOptionGridListView? = view.findViewById(R.id.option_list)

        init {
            // The lambda reads the holder's onOptionSelectedListener each time it runs, so a later
            // assignment during adapter binding takes effect without registering on the view
            // again.
            optionListView?.onOptionSelectedListener = { node, selectedOption ->
                onOptionSelectedListener(node, selectedOption)
            }
        }

        var onOptionSelectedListener:
                    ((node: ModifierTreeNode.OptionNode, SelectedOption) -> Unit) = { _, _ -> }

        /**
         * Takes the selection map for the whole tree and passes the view only this node's entry,
         * which is null when nothing is selected yet.
         */
        fun bind(
            node: ModifierTreeNode.OptionNode,
            allSelections: Map<Int, ModifierSelection>,
            maxChosen: Boolean,
            showZeroAmount: Boolean,
            hasGroupExtras: Boolean,
            displayPoints: Boolean,
        ) {
            val sel = allSelections[node.id]
            optionListView?.bind(
                optionGroupNode = node,
                selection = sel,
                maxChosen = maxChosen,
                hasGroupExtras = hasGroupExtras,
                showZeroAmount = showZeroAmount,
                displayPoints = displayPoints,
            )
        }
    }

    /**
     * Shows one option cell, holding both an image layout and a no-image layout and making exactly
     * one of them visible for each bind.
     */
    inner class ItemViewHolder(
        view: View,
    ) : RecyclerView.ViewHolder(view) {
        private val modifierOptionView: ModifierOptionGridView = view.findViewById(R.id.modifier_option)
        private val modifierNoImageOptionView: ModifierOptionGridView = view.findViewById(R.id.modifier_no_image_option)

        var onOptionSelectedListener: (SelectedOption) -> Unit = {}

        var itemSizeListener: (width: Int, height: Int) -> Unit = { _, _ -> }

        /**
         * The no-image view is chosen when the flag is on, or when the modifier is not a
         * placeholder and has an empty pic. For example, a real modifier with no picture and the
         * flag off still uses the no-image view, with showNoImage passed as false. Otherwise the
         * image view is used and the other is hidden.
         */
        fun bind(item: ListItem) {
            val showNoImage = item.isModifierOptionNoImageEnabled
            val node = item.node
            val modifierSize = node.modifier
            val showNoImageView = !modifierSize.isPlaceholder && modifierSize.pic.isEmpty()
            val nodeId = node.id
            val modifierNoImageView = modifierNoImageOptionView
            val modifierView = modifierOptionView
            val extraNode = item.extraNode
            val itemSelections = item.selection
            if (showNoImageView || showNoImage) {
                modifierView.setGone()
                modifierNoImageView.setVisible()
                // The extra node's selection is looked up by its own id and is null when the item
                // has no extra node.
                modifierNoImageView.bindOptionNode(
                    node,
                    itemSelections[nodeId],
                    extraNode?.let { itemSelections[it.id] },
                    item.isMaxChosen,
                    item.showZeroAmount,
                    item.displayPoints,
                    showNoImage,
                )
                // The selection listener is set again on each bind so it forwards to the holder's
                // current callback.
                modifierNoImageView.setSelectionListener { quantity ->
                    onOptionSelectedListener(quantity)
                }
            } else {
                modifierNoImageView.setGone()
                modifierView.setVisible()
                modifierView.bindOptionNode(
                    node,
                    itemSelections[nodeId],
                    extraNode?.let { itemSelections[it.id] },
                    item.isMaxChosen,
                    item.showZeroAmount,
                    item.displayPoints,
                    showNoImage,
                )
                modifierView.setSelectionListener { quantity ->
                    onOptionSelectedListener(quantity)
                }
            }
        }
    }

    /**
     * Snapshot of everything one option cell needs, built from the base adapter's OptionItem
     * during binding and also handed to ItemHeightListener.
     */
    data class ListItem(
        val node: ModifierTreeNode.OptionNode,
        val extraNode: ModifierTreeNode.OptionNode?,
        val selection: Map<Int, ModifierSelection>,
        val displayImage: Boolean,
        val isMaxChosen: Boolean,
        val showZeroAmount: Boolean,
        val displayPoints: Boolean,
        val isModifierOptionNoImageEnabled: Boolean,
    )

    /**
     * Unlike the other holders it is not inner, so it reaches the adapter only through the
     * callback variables that binding assigns.
     */
    class QuantityItemViewHolder(
        val rootView: View,
    ) : RecyclerView.ViewHolder(rootView) {
        val quantityView: ModifierConfirmQuantityView? =
            rootView.findViewById(R.id.list_item_menu_item_confirm_quantity)

        var onQuantityChangeListener: (SelectedOption) -> Unit = {}

        /**
         * Nullable: when it is set to null, instruction text changes are ignored.
         */
        var onSpecialInstructionChangeListener: ((String?) -> Unit)? = {}

        var itemSizeListener: (Int) -> Unit = {}

        /**
         * The view's listeners are attached once per holder and forward to the variables, which
         * change on each bind.
         */
        init {
            quantityView?.setSelectionListener { selectedOption ->
                onQuantityChangeListener.invoke(selectedOption)
            }
            quantityView?.setOutputListener { text ->
                onSpecialInstructionChangeListener?.invoke(text)
            }
        }
    }

    class ComboHeaderViewHolder(
        rootView: View,
    ) : RecyclerView.ViewHolder(rootView)
}

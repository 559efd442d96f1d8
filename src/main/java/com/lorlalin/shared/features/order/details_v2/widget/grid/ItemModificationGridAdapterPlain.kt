/*
 * Builds a grid-style list for choosing item modifiers on top of the shared modification adapter,
 * and registers view holders for option lists, single options and dividers. When an option row is
 * bound, it picks either the image or the no-image grid view, binds the current selection, and
 * routes taps through the holder's listener to the adapter's onOptionSelectedListener along with
 * the bound node. Option-list rows forward their child view's selections in the same way.
 * Validation errors are shown by scanning the current list and sending payload change
 * notifications to the rows tied to the failing node.
 */
package com.lorlalin.shared.features.order.details_v2.widget.grid

import android.content.Context
import android.view.View
import android.widget.Space
import androidx.recyclerview.widget.RecyclerView
import com.lorlalin.orderon.R
import com.lorlalin.shared.features.order.details_v2.SelectedOption
import com.lorlalin.shared.features.order.details_v2.tree.ModifierTreeNode
import com.lorlalin.shared.features.order.details_v2.tree.ModifierValidationError
import com.lorlalin.shared.features.order.details_v2.widget.BaseItemModificationListAdapter
import com.lorlalin.shared.util.setGone
import com.lorlalin.shared.util.setVisible

/**
 * Passes animated = true to the base adapter, and the context is only handed on to the base
 * constructor.
 */
class ItemModificationGridAdapterPlain(
    context: Context
) : BaseItemModificationListAdapter(context, animated = true) {
    /**
     * The three listeners start as no-ops so rows can call them before real handlers are assigned,
     * and only onOptionSelectedListener is invoked from this class.
     */
    override var onToggleExpandedStateListener: (ListItem.OptionGroupHeaderItem) -> Unit = {
    }
    override var onOptionSelectedListener: (ModifierTreeNode.OptionNode, SelectedOption) -> Unit =
        { _, _ -> }
    override var onSpecialInstructionChangeListener: (ModifierTreeNode.OptionNode, String?) -> Unit =
        { _, _ -> }

    init {

        // Only three item types are registered here, and each one maps a ListItem class to the
        // factory that builds its holder.
        registerItemType(ListItem.OptionsListItem::class.java) { parent ->
            val view = inflater.inflate(
                R.layout.list_item_menu_item_modification_option_list_grid,
                parent,
                false
            )
            OptionListItemViewHolder(view)
        }
        registerItemType(ListItem.OptionItem::class.java) { parent ->
            val view = inflater.inflate(R.layout.list_item_modifier_option_grid, parent, false)
            ItemViewHolder(view)
        }
        // Dividers get an empty Space view, so they take up a slot but draw nothing.
        registerItemType(ListItem.DividerItem::class.java) { parent ->
            val spaceView = Space(parent.context)
            BaseItemModificationListAdapter.EmptyViewHolder(spaceView)
        }

    }

    /**
     * The child grid list is wired once, in init, to a lambda that reads this holder's listener
     * when it fires, so a bind only has to swap the holder's listener and never touches the view
     * again.
     */
    inner class OptionListItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var onOptionSelectedListener: (ModifierTreeNode.OptionNode, SelectedOption) -> Unit =
            { _, _ -> }

        init {
            // The safe call leaves the holder unwired if the inflated layout has no option_list
            // view.
            view.findViewById<ModifierOptionGridListView>(R.id.option_list)
                ?.onOptionSelectedListener = { node, selectedOption ->
                    onOptionSelectedListener.invoke(node, selectedOption)
                }
        }
    }

    /**
     * Holds both the image and the no-image grid view from one layout, and each bind shows exactly
     * one of them.
     */
    inner class ItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        val modifierOptionView =
            view.findViewById<ModifierOptionGridView>(R.id.modifier_option)
        val modifierNoImageOptionView =
            view.findViewById<ModifierOptionGridView>(R.id.modifier_no_image_option)
        /**
         * This is replaced on every bind, and both views' selection listeners call through this
         * field, so the latest assignment wins.
         */
        var onOptionSelectedListener: (SelectedOption) -> Unit = {
        }


    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
        payloads: List<Any>
    ) {
        // The base adapter handles the position and payloads first, and the type-specific wiring
        // below runs afterwards on every bind.
        super.onBindViewHolder(holder, position, payloads)

        // The casts below assume the holder was created by the factory registered for the item's
        // class, and a mismatch throws ClassCastException.
        val item = getItem(position) as ListItem
        when {
            // The listener is re-pointed on each bind so a recycled holder forwards to the
            // adapter's current listener.
            item is ListItem.OptionsListItem -> {
                (holder as OptionListItemViewHolder).onOptionSelectedListener =
                    { node, selectedOption -> onOptionSelectedListener.invoke(node, selectedOption) }
                item.node
            }

            item is ListItem.OptionItem -> {
                (holder as ItemViewHolder)
                val option = item.node
                val extraNode = item.extraNode
                val selection = item.selection
                val showDefault = item.displayImage
                val isMaxChosen = item.isMaxChosen
                val showZeroAmount = item.showZeroAmount
                val displayPoints = item.displayPoints
                val isModifierOptionNoImageEnabled =
                    item.isModifierOptionNoImageEnabled
                // Placeholders count as having an image even without a picture, and otherwise an
                // empty pic means no image. For example, a placeholder with no pic yields true,
                // while a regular modifier with no pic yields false.
                val isImageAvailable: Boolean =
                    if (option.modifier.isPlaceholder) {
                        true
                    } else {
                        option.modifier.pic.isNotEmpty()
                    }

                val nodeId = option.id
                val optionView = holder.modifierOptionView
                val noImageOptionView = holder.modifierNoImageOptionView
                // The image view is used only when an image exists and the no-image flag is off,
                // so an available image with the flag on still falls through to the no-image view.
                if (isImageAvailable && !isModifierOptionNoImageEnabled) {
                    noImageOptionView.setGone()
                    optionView.setVisible()
                    // Passes this node's selection and, when an extra node exists, that node's
                    // selection as well, or null otherwise.
                    optionView.bindOptionNode(
                        option,
                        selection[nodeId],
                        if (extraNode == null) null else selection[extraNode.id],
                        false,
                        showZeroAmount,
                        displayPoints,
                        isModifierOptionNoImageEnabled
                    )


                    // The listener reads holder.onOptionSelectedListener only when it fires, so
                    // the assignment after this if/else still takes effect.
                    optionView.setSelectionListener { quantity ->
                        holder.onOptionSelectedListener.invoke(quantity)
                    }

                } else {
                    // Same as the branch above but with the two views' roles swapped, so the
                    // hidden view keeps whatever it was last bound with.
                    optionView.setGone()
                    noImageOptionView.setVisible()
                    noImageOptionView.bindOptionNode(
                        option,
                        selection[nodeId],
                        if (extraNode == null) null else selection[extraNode.id],
                        false,
                        showZeroAmount,
                        displayPoints,
                        isModifierOptionNoImageEnabled
                    )


                    noImageOptionView.setSelectionListener { quantity ->
                        holder.onOptionSelectedListener.invoke(quantity)
                    }

                }


                // Captures this bind's item, so a reused holder reports the node it currently
                // shows, and the lambda's selection parameter shadows the local selection map.
                holder.onOptionSelectedListener =
                    { selection -> onOptionSelectedListener.invoke(item.node, selection) }
            }

            // These item types get no extra wiring from this adapter.
            item is ListItem.SpaceItem -> {

            }

            item is ListItem.ConfirmQuantityItem -> {

            }

            item is ListItem.ComboHeader -> {

            }

            item is ListItem.OptionGroupHeaderItem -> {


            }

            item is ListItem.QuantityItem -> {

            }

            item is ListItem.SpecialInstructionItem -> {

            }

            item is ListItem.SectionTitleItem -> {

            }

        }
    }

    /**
     * Only group-header, option-list and quantity rows are refreshed, and all other rows are left
     * untouched.
     */
    override fun showValidationError(validationError: ModifierValidationError) {

        val errorNodeId = validationError.node.id
        // Current list of items in the adapter.
        val currentList = currentList
        // One payload object is shared by every notification sent during the scan.
        val highlightError = BaseItemModificationListAdapter.ErrorHighlight.HighlightError(
            errorNodeId,
            validationError.errorType
        )
        // Iterate through the list with an index to check which items match the criteria.
        for ((index, dataItem) in currentList.withIndex()) {
            // Refresh every item that refers to the failing node.
            when (dataItem) {
                is ListItem.OptionGroupHeaderItem -> {

                    // A header is refreshed when the failing node is either its group or one of
                    // the group's options. For example, an error on option 42 of group 7 refreshes
                    // group 7's header through the options check.
                    if (dataItem.group.id == errorNodeId) {
                        // Notify that the item at index has changed and pass the error as a payload.
                        notifyItemChanged(index, highlightError)
                    }
                    // Also check the group's options.
                    val matchFound =
                        dataItem.group.options.any { option ->
                            option.id == errorNodeId
                        }
                    if (matchFound) {
                        // Notify that the item has changed and pass the error as a payload.
                        notifyItemChanged(index, highlightError)
                    }
                }
                // If the current data item is actually an OptionsListItem instead.
                is ListItem.OptionsListItem -> {
                    // An update is needed if the OptionsListItem's node matches the error node ID.
                    val matchFound = dataItem.node.id == errorNodeId
                    if (matchFound) {
                        // Trigger a partial update by indicating that the item has changed,
                        // sending the error as a payload.
                        notifyItemChanged(index, highlightError)
                    }
                }
                is ListItem.QuantityItem -> {
                    // Quantity rows are matched on their own node id only.
                    if (dataItem.node.id == errorNodeId) {
                        notifyItemChanged(index, highlightError)
                    }
                }
                is ListItem.SectionTitleItem -> {
                }
                is ListItem.ComboHeader -> {
                }
                is ListItem.ConfirmQuantityItem -> {
                }
                is ListItem.OptionItem -> {
                }
                is ListItem.SpaceItem -> {
                }
                is ListItem.DividerItem -> {
                }

                is ListItem.SpecialInstructionItem -> {

                }
            }
        }
    }
}

/*
 * Shows the options of a modifier node as a two-column grid and passes option selections to the
 * host. bind flattens every group's options into ListItem rows and submits them to a ListAdapter,
 * which diffs them by node id. Each row is bound into either an image or a no-image
 * ModifierOptionGridView. A selection goes from the option view to its holder's callback, then to
 * the adapter's listener along with the row's node, and then to this view's
 * onOptionSelectedListener.
 */
package com.lorlalin.shared.features.order.details_v2.widget.grid

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import attributes.AttributeReader
import com.lorlalin.orderon.R
import com.lorlalin.shared.features.order.details_v2.SelectedOption
import com.lorlalin.shared.features.order.details_v2.tree.ModifierSelection
import com.lorlalin.shared.features.order.details_v2.tree.ModifierTreeNode
import com.lorlalin.shared.util.dpToPxInt

class ModifierOptionGridListView : ConstraintLayout {

    //region Properties
    private val itemsView: RecyclerView

    /**
     * Read by the adapter at every bind, so a change takes effect for rows bound afterwards.
     */
    var modifierOptionNoImageEnabled: Boolean = false

    /**
     * When null, selections coming up from the adapter are dropped.
     */
    var onOptionSelectedListener: ((ModifierTreeNode.OptionNode, SelectedOption) -> Unit)? = null
    //endregion

    //region Initialisers
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        val layout = AttributeReader.getLayoutResource(this, attrs)
        // Uses the layout named by the view's attributes when AttributeReader returns one, and
        // otherwise the default option-list layout. Either layout must contain a RecyclerView with
        // the id items.
        inflate(context, layout ?: R.layout.view_modifier_option_list, this)

        itemsView = findViewById(R.id.items)

        // The lambda reads the property each time it is called rather than capturing its current
        // value, so the adapter sees later changes to modifierOptionNoImageEnabled.
        val adapter = Adapter(context, object : (() -> Boolean) {
            override fun invoke(): Boolean = modifierOptionNoImageEnabled
        })

        val lm = GridLayoutManager(context, 2)
        itemsView.setLayoutManager(lm)
        itemsView.adapter = adapter
        // With no item animator, list updates are applied without change animations.
        itemsView.itemAnimator = null

        val p = 12.dpToPxInt(context)

        // Every position counts as a grid item with header position 0. Offsets are 12dp
        // horizontally and 12dp on top, with no bottom spacing.
        itemsView.addItemDecoration(
            GridSpacingItemDecoration(
                horizontalPadding = Pair(p, p),
                verticalPadding = Pair(p, 0),
                isGridItem = { true },
                getHeaderPosition = { 0 },
            ),
        )

        adapter.onOptionSelectedListener = { node, selectedOption ->
            onOptionSelectedListener?.invoke(node, selectedOption)
        }
    }
    //endregion

    /** Shows the options under the node's groups (the grid adapter's option-list row). */
    fun bind(
        optionGroupNode: ModifierTreeNode.OptionNode,
        selection: ModifierSelection?,
        maxChosen: Boolean,
        hasGroupExtras: Boolean,
        showZeroAmount: Boolean,
        displayPoints: Boolean,
    ) = (itemsView.adapter as Adapter).submitList(
        optionGroupNode.groups.flatMap { it.options }.map { ListItem(it, null, selection, true, maxChosen, showZeroAmount, displayPoints) }
    )

    //region Adapter
    class Adapter(
        context: Context,
        val isNoImageEnabled: () -> Boolean,
    ) : ListAdapter<ListItem, ItemViewHolder>(ItemDiffCallback) {

        var onOptionSelectedListener: (ModifierTreeNode.OptionNode, SelectedOption) -> Unit =
            { _, _ -> }

        private val inflater = LayoutInflater.from(context)

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
            val v = inflater.inflate(R.layout.list_item_modifier_option_grid, parent, false)
            return ItemViewHolder(v, isNoImageEnabled)
        }

        // Delegates to the payload overload with an empty list so all binding happens in one
        // place; payloads are never inspected.
        override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
            onBindViewHolder(holder, position, emptyList())
        }

        override fun onBindViewHolder(
            holder: ItemViewHolder,
            position: Int,
            payloads: List<Any>
        ) {
            val item = getItem(position)
            // An image is shown only when no-image mode is off and the option has a picture;
            // otherwise the no-image view is bound.
            val hasImage = !holder.isModifierOptionNoImageEnabled.invoke() && item.node.option.pic.isNotEmpty()
            if (hasImage) {
                holder.optionView.bindOptionNode(item.node, item.selection, null, item.maxChosen, item.showZeroAmount, item.displayPoints, !item.displayImage)
            } else {
                holder.noImageOptionView.bindOptionNode(item.node, item.selection, null, item.maxChosen, item.showZeroAmount, item.displayPoints, true)
            }
            holder.optionView.setSelectionListener { holder.onOptionSelectedListener(it) }
            holder.noImageOptionView.setSelectionListener { holder.onOptionSelectedListener(it) }
            // Reassigned on every bind so that a recycled holder reports the node of the row it
            // shows now, not one from an earlier bind.
            holder.onOptionSelectedListener = { onOptionSelectedListener(item.node, it) }
        }
    }

    class ItemViewHolder(
        containerView: View,
        val isModifierOptionNoImageEnabled: () -> Boolean,
    ) : RecyclerView.ViewHolder(containerView) {

        val optionView: ModifierOptionGridView = containerView.findViewById(R.id.modifier_option)
        val noImageOptionView: ModifierOptionGridView =
            containerView.findViewById(R.id.modifier_no_image_option)

        var onOptionSelectedListener: (SelectedOption) -> Unit = {}
    }

    object ItemDiffCallback : DiffUtil.ItemCallback<ListItem>() {
        override fun areItemsTheSame(oldItem: ListItem, newItem: ListItem): Boolean =
            oldItem.node.id == newItem.node.id

        /**
         * Only the selection, its quantity, the extra node id and the modifier's max quantity
         * count as content. A change limited to maxChosen, showZeroAmount, displayPoints or
         * displayImage does not rebind the row.
         */
        override fun areContentsTheSame(oldItem: ListItem, newItem: ListItem): Boolean =
            oldItem.selection == newItem.selection &&
                    oldItem.selection?.quantity == newItem.selection?.quantity &&
                    oldItem.extraNode?.id == newItem.extraNode?.id &&
                    oldItem.node.modifier.maxQuantity == newItem.node.modifier.maxQuantity
    }
    //endregion

    data class ListItem(
        val node: ModifierTreeNode.OptionNode,
        val extraNode: ModifierTreeNode.OptionNode?,
        val selection: ModifierSelection?,
        val displayImage: Boolean,
        val maxChosen: Boolean,
        val showZeroAmount: Boolean,
        val displayPoints: Boolean,
    )
}

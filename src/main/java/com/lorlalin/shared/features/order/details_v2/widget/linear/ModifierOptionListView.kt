/*
 * Lists every option found under one option node's groups as a flat, divided RecyclerView inside a
 * ConstraintLayout. bind flattens the groups and submits the rows to a ListAdapter, whose diff
 * callback decides which rows rebind. Each row's ModifierOptionView reports selections through its
 * holder and the adapter up to this view's nullable onOptionSelectedListener, tagged with that
 * row's node.
 */
package com.lorlalin.shared.features.order.details_v2.widget.linear

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import attributes.AttributeReader
import com.lorlalin.orderon.R
import com.lorlalin.shared.features.order.details.view.InsetDividerDecoration
import com.lorlalin.shared.features.order.details_v2.SelectedOption
import com.lorlalin.shared.features.order.details_v2.tree.ModifierSelection
import com.lorlalin.shared.features.order.details_v2.tree.ModifierTreeNode
import com.lorlalin.shared.util.getDrawable

class ModifierOptionListView(
    context: Context,
    attrs: AttributeSet?,
) : ConstraintLayout(context, attrs) {

    data class ListItem(
        val node: ModifierTreeNode.OptionNode,
        val selection: ModifierSelection?,
        val displayImage: Boolean,
    )

    var onOptionSelectedListener: ((ModifierTreeNode.OptionNode, SelectedOption) -> Unit)? = null

    object ListItemDiffCallback : DiffUtil.ItemCallback<ListItem>() {
        override fun areItemsTheSame(oldItem: ListItem, newItem: ListItem): Boolean {
            // Rows are matched by option node id alone, so a node that keeps its id is treated as
            // the same row.
            return oldItem.node.id == newItem.node.id
        }

        /**
         * Only the selection and the image flag are compared; other node fields changing under the
         * same id do not cause a rebind.
         */
        override fun areContentsTheSame(oldItem: ListItem, newItem: ListItem): Boolean {
            return oldItem.selection == newItem.selection &&
                oldItem.displayImage == newItem.displayImage
        }
    }

    init {
        // A layout given through attributes replaces the default one, and it must still contain
        // the items RecyclerView that is looked up next and again in bind.
        val layout = AttributeReader.readLayoutId(this, attrs) ?: R.layout.view_modifier_option_list
        inflate(context, layout, this)
        val items: RecyclerView = findViewById(R.id.items)
        val adapter = Adapter(context)
        items.layoutManager = LinearLayoutManager(context)
        items.adapter = adapter
        // With no item animator, diffed changes are applied without animation.
        items.itemAnimator = null
        items.addItemDecoration(
            InsetDividerDecoration(
                divider = getDrawable(R.drawable.cell_menu_item_details_divider, context),
                hideLast = true,
            )
        )
        // Forwards to the outer listener only when one is set; selections made while it is null
        // are dropped.
        adapter.onOptionSelectedListener = { node, selectedOption ->
            onOptionSelectedListener?.invoke(node, selectedOption)
        }
    }

    /** Shows the options under the node's groups, each with its own selection (the linear adapter's option-list row). */
    fun bind(node: ModifierTreeNode.OptionNode, selections: Map<Int, ModifierSelection>) =
        (findViewById<RecyclerView>(R.id.items).adapter as Adapter).submitList(
            node.groups.flatMap { it.options }.map { ListItem(it, selections[it.id], true) }
        )

    class Adapter(
        context: Context
    ) : ListAdapter<ListItem, ItemViewHolder>(ListItemDiffCallback) {

        val inflater: LayoutInflater = LayoutInflater.from(context)
        var onOptionSelectedListener: (ModifierTreeNode.OptionNode, SelectedOption) -> Unit = { _, _ -> }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
            return ItemViewHolder(inflater.inflate(R.layout.list_item_modifier_option, parent, false))
        }

        override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
            // Routes the plain bind through the payload overload so both paths do the same full
            // bind; payloads are ignored there.
            onBindViewHolder(holder, position, emptyList())
        }

        override fun onBindViewHolder(holder: ItemViewHolder, position: Int, payloads: List<Any>) {
            val item = getItem(position)
            holder.optionView?.bind(item.node, item.selection)
            holder.optionView?.setSelectionListener { holder.onOptionSelectedListener(it) }
            // Replaced on every bind so a recycled holder reports the item it now shows; the
            // selection listener above reads it at tap time.
            holder.onOptionSelectedListener = {
                onOptionSelectedListener(item.node, it)
            }
        }
    }

    class ItemViewHolder(
        view: View,
    ) : RecyclerView.ViewHolder(view) {

        val optionView: ModifierOptionView? = view.findViewById(R.id.modifier_option)
        var onOptionSelectedListener: (SelectedOption) -> Unit = {}
    }
}

/*
 * Shows an item's modifier choices as a RecyclerView list, adding option rows and option-list rows
 * to the shared base adapter and marking rows when validation fails. Construction registers one
 * inflating factory per row class. Binding then wires selection callbacks, so a tap in any nested
 * option view passes through its view holder to the adapter's onOptionSelectedListener, together
 * with the option node that was bound. Validation errors are sent as change payloads carrying a
 * highlight, so only the affected rows rebind.
 */
package com.lorlalin.shared.features.order.details_v2.widget.linear

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.lorlalin.orderon.R
import com.lorlalin.shared.features.order.details_v2.SelectedOption
import com.lorlalin.shared.features.order.details_v2.tree.ModifierTreeNode
import com.lorlalin.shared.features.order.details_v2.tree.ModifierValidationError
import com.lorlalin.shared.features.order.details_v2.widget.BaseItemModificationListAdapter
import com.lorlalin.shared.features.order.details_v2.widget.BaseItemModificationListAdapter.ErrorHighlight
import com.lorlalin.shared.features.order.details_v2.widget.BaseItemModificationListAdapter.ListItem

open class ItemModificationListAdapter(
    context: Context,
) : BaseItemModificationListAdapter(
    context,
    true,
) {

    /**
     * Each call pairs a ListItem class with a lambda that inflates that row's layout into the
     * holder type cast back in onBindViewHolder; divider rows get a holder with no binding of its
     * own here.
     */
    init {
        registerItemType(ListItem.OptionsListItem::class.java) { parent: ViewGroup ->
            OptionListItemViewHolder(
                inflater.inflate(R.layout.list_item_menu_item_modification_option_list, parent, false)
            )
        }
        registerItemType(ListItem.OptionItem::class.java) { parent: ViewGroup ->
            ItemViewHolder(
                inflater.inflate(R.layout.list_item_modifier_option_linear, parent, false)
            )
        }
        registerItemType(ListItem.DividerItem::class.java) { parent: ViewGroup ->
            BaseItemModificationListAdapter.EmptyViewHolder(
                inflater.inflate(R.layout.list_item_divider, parent, false)
            )
        }
    }

    final override fun showValidationError(error: ModifierValidationError) {
        val nodeId = error.node.id
        val highlight = ErrorHighlight.HighlightError(nodeId, error.errorType)
        // Walks the whole current list; only group headers and quantity rows react, and every
        // other row type is left unchanged.
        currentList.forEachIndexed { i, item ->
            when (item) {
                is ListItem.ComboHeader, is ListItem.DividerItem -> {
                }

                is ListItem.OptionGroupHeaderItem -> {
                    if (item.group.id == nodeId) {
                        notifyItemChanged(i, highlight)
                    }
                    // A header is also highlighted when the failing node is one of its options,
                    // e.g. an error on option 7 marks the header of the group that lists option 7.
                    if (item.group.options.any { optionNode -> optionNode.id == nodeId }) {
                        notifyItemChanged(i, highlight)
                    }
                }
                is ListItem.OptionItem -> {
                }
                is ListItem.OptionsListItem -> {
                }

                is ListItem.QuantityItem -> {
                    if (item.node.id == nodeId) {
                        notifyItemChanged(i, highlight)
                    }
                }
                is ListItem.SectionTitleItem -> {
                }
                is ListItem.ConfirmQuantityItem -> {
                }
                is ListItem.SpaceItem -> {
                }

                is ListItem.SpecialInstructionItem -> {
                }
            }
        }
    }

    final override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: List<Any>) {
        // The base binding runs first, so the code below only adds listener wiring and option
        // binding on top of it.
        super.onBindViewHolder(holder, position, payloads)
        val item = getItem(position)
        when (item) {
            is ListItem.OptionsListItem -> {
                holder as OptionListItemViewHolder
                // Reassigned on every bind because holders are recycled; the list view's listener,
                // set once in the holder's init, reads this property at call time, so events reach
                // the current adapter.
                holder.onOptionSelectedListener = { node, selectedOption ->
                    onOptionSelectedListener(node, selectedOption)
                }
                holder.listView?.bind(item.node, item.selection)
            }

            is ListItem.OptionItem -> {
                holder as ItemViewHolder
                val data = ListItem.OptionItem(
                    item.node,
                    item.extraNode,
                    item.selection,
                    displayImage = item.displayImage,
                    isMaxChosen = false,
                    item.showZeroAmount,
                    item.displayPoints,
                    item.isModifierOptionNoImageEnabled,
                )
                with(holder.optionView) {
                    // Passes only this option's own entry from the selection, looked up by its
                    // node id.
                    this?.bind(data.node, data.selection[data.node.id])
                }
                // The view's listener reads the holder property at the moment of the tap, so
                // replacing that property on the next line, and again on later binds, ties reports
                // to the item bound last.
                holder.optionView?.setSelectionListener { holder.onOptionSelectedListener(it) }
                holder.onOptionSelectedListener = {
                    onOptionSelectedListener(item.node, it)
                }
            }

            else -> {
            }
        }
    }

    class ItemViewHolder(
        view: View,
    ) : RecyclerView.ViewHolder(view) {

        val optionView: ModifierOptionView? = view.findViewById(R.id.modifier_option)
        var onOptionSelectedListener: (SelectedOption) -> Unit = {}
    }

    class OptionListItemViewHolder(
        view: View,
    ) : RecyclerView.ViewHolder(view) {

        val listView: ModifierOptionListView? = view.findViewById(R.id.option_list)
        var onOptionSelectedListener: (ModifierTreeNode.OptionNode, SelectedOption) -> Unit = { _, _ -> }

        /**
         * Registered once at creation and forwarded through the mutable property, letting each
         * bind swap the target without touching the list view.
         */
        init {
            listView?.onOptionSelectedListener = { option, selectedOption ->
                onOptionSelectedListener(option, selectedOption)
            }
        }
    }
}

/*
 * Shows the filter dialog's menus as check-box rows and reports each toggle outward. A tap on the
 * row or on the box passes onItemClick a copy of the menu with isChecked flipped. The adapter's
 * own data changes only when a new list is submitted. DiffUtil matches rows by id and rebinds a
 * row when any field of the data class differs.
 */
package com.lorlalin.shared.features.order.list.dialogs

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.lorlalin.orderon.R

/**
 * The filter's menu rows: a check box with the menu's name and hours. A tap hands on the row with
 * its check turned over.
 */
class FilterMenuInfoAdapter(private val onItemClick: (CheckedMenu) -> Unit) :
    ListAdapter<CheckedMenu, FilterMenuInfoAdapter.MenuViewHolder>(Diff) {

    class MenuViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.list_item_menu_filter, parent, false)
    ) {
        val check: CheckBox = itemView.findViewById(R.id.menu_check)
        val interval: TextView = itemView.findViewById(R.id.menu_interval)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = MenuViewHolder(parent)

    override fun onBindViewHolder(holder: MenuViewHolder, position: Int) {
        val menu = getItem(position)
        holder.check.text = menu.name
        holder.check.isChecked = menu.isChecked
        // A 24-hour menu shows the fixed label instead of its interval; for example, is24Hours
        // true with interval "8–10" shows the label.
        holder.interval.text = if (menu.is24Hours) holder.itemView.context.getString(R.string.mgn_label_available_24_hours) else menu.interval
        // The menu is captured at bind time, so a tap reports the state of the row as it was last
        // bound.
        holder.itemView.setOnClickListener { onItemClick(menu.copy(isChecked = !menu.isChecked)) }
        // The check box takes its own clicks, so the row listener alone would miss taps on the
        // box; both listeners send the same flipped copy.
        holder.check.setOnClickListener { onItemClick(menu.copy(isChecked = !menu.isChecked)) }
    }

    private object Diff : DiffUtil.ItemCallback<CheckedMenu>() {
        /**
         * Rows with the same id count as one menu, so toggling a row animates a change in place
         * and does not remove and re-add it.
         */
        override fun areItemsTheSame(oldItem: CheckedMenu, newItem: CheckedMenu) = oldItem.id == newItem.id
        override fun areContentsTheSame(oldItem: CheckedMenu, newItem: CheckedMenu) = oldItem == newItem
    }
}

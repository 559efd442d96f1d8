/*
 * DiffUtil callback for the adapter's list items: identity is left to each item's own isSameItem
 * check, while content equality uses equals.
 */
package com.lorlalin.shared.features.order.list.view

import androidx.recyclerview.widget.DiffUtil

class ItemDiffCallback : DiffUtil.ItemCallback<MenuItemGroupAdapter.ListItem>() {
        override fun areItemsTheSame(
            oldItem: MenuItemGroupAdapter.ListItem,
            newItem: MenuItemGroupAdapter.ListItem
        ): Boolean {
            return oldItem.isSameItem(newItem)
        }

        override fun areContentsTheSame(
            oldItem: MenuItemGroupAdapter.ListItem,
            newItem: MenuItemGroupAdapter.ListItem
        ): Boolean {
            // Any difference that equals detects makes DiffUtil rebind the row instead of keeping
            // it.
            return oldItem == newItem
        }
    }

package com.lorlalin.shared.features.order.list.view

import androidx.recyclerview.widget.GridLayoutManager

class MenuSpanSizeLookup(private val adapter: MenuItemGroupAdapter, private val spanCount: Int) :
    GridLayoutManager.SpanSizeLookup() {

    // Menu items take a single column, every other row spans the whole width
    override fun getSpanSize(position: Int): Int {
        val itemCount = adapter.getItemCount()
        // An empty adapter gives the full width and never queries view types.
        return if (itemCount != 0) {
            // For example, with spanCount 3 a menu item takes 1 of 3 columns, so three fit per
            // row.
            if (adapter.getItemViewType(position) == adapter.menuItemViewType) 1 else spanCount
        } else {
            spanCount
        }
    }
}

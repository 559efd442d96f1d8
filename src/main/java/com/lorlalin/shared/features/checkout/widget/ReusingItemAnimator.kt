package com.lorlalin.shared.features.checkout.widget

import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.RecyclerView

/**
 * RecyclerView ItemAnimator that allows views to be reused when their data is updated, such as
 * during a data change notification-induced re-bind operation.
 */
class ReusingItemAnimator : DefaultItemAnimator() {
    override fun canReuseUpdatedViewHolder(viewHolder: RecyclerView.ViewHolder): Boolean {
        // Always reusing the holder makes a change re-bind in place instead of animating between
        // two holders.
        return true
    }
}

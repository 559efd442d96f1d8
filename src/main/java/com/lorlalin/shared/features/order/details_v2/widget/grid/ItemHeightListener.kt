package com.lorlalin.shared.features.order.details_v2.widget.grid

import android.view.ViewTreeObserver
import kotlin.jvm.internal.Ref

/**
 * [android.view.ViewTreeObserver.OnGlobalLayoutListener] that reports the measured height
 * of an item view once after layout and then unregisters itself.
 */
class ItemHeightListener(
    val holder: ItemModificationGridAdapterWithFilter.ItemViewHolder,
    private val observer: Ref.ObjectRef<*>,
    private val item: ItemModificationGridAdapterWithFilter.ListItem,
) :
    ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        // The listener is removed before reporting, so the height is sent once. observer.element
        // must hold the listener registered on this view.
        holder.itemView.viewTreeObserver.removeOnGlobalLayoutListener(observer.element as ViewTreeObserver.OnGlobalLayoutListener)
        // Reports the height keyed by the node id.
        holder.itemSizeListener.invoke(item.node.id, holder.itemView.measuredHeight)
    }
}

/*
 * Reports a group header's measured height to its holder's size callback on a global layout pass,
 * after first removing the listener held in the shared reference.
 */
package com.lorlalin.shared.features.order.details_v2.widget

import android.view.ViewTreeObserver
import kotlin.jvm.internal.Ref

class GlobalLayoutHeightListener(
    val holder: BaseItemModificationListAdapter.OptionGroupHeaderItemViewHolder,
    val observer: Ref.ObjectRef<ViewTreeObserver.OnGlobalLayoutListener>
) : ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        holder.groupHeaderView.apply {
            viewTreeObserver.removeOnGlobalLayoutListener(
                observer.element
            )
            holder.itemSizeListener(measuredHeight)
        }
    }
}

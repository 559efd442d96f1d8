/*
 * On the first layout pass, unregisters itself through the listener held in the ref, then passes
 * the quantity row's measured root height to the holder's itemSizeListener.
 */
package com.lorlalin.shared.features.order.details_v2.widget.grid

import android.view.ViewTreeObserver
import kotlin.jvm.internal.Ref

class QuantityHeightListener(
    val holder: ItemModificationGridAdapterWithFilter.QuantityItemViewHolder,
    val observer: Ref.ObjectRef<*>,
) : ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        holder.rootView.viewTreeObserver.removeOnGlobalLayoutListener(observer.element as ViewTreeObserver.OnGlobalLayoutListener)
        val itemHeight = holder.rootView.measuredHeight
        holder.itemSizeListener.invoke(itemHeight)
    }
}

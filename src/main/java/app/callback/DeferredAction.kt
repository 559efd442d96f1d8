/*
 * Runs one of three jobs chosen by kind, on whatever thread this Runnable is posted to. first,
 * second and third are cast to the types that kind expects, so each constructor call must pair a
 * kind with matching arguments, or run throws ClassCastException.
 */
package app.callback

import android.content.Intent
import android.view.ViewGroup
import com.google.firebase.perf.session.gauges.GaugeManager
import com.google.firebase.perf.v1.ApplicationProcessState
import com.lorlalin.shared.features.order.list.view.BannerContainerImpl
import com.lorlalin.shared.features.order.list.view.MultiMenuItemListView
import com.lorlalin.shared.features.order.list.view.RecycleMarginListener
import com.google.android.gms.tasks.TaskCompletionSource

class DeferredAction(
    val first: Any?,
    val second: Any?,
    val third: Any?,
    val kind: Int
) : Runnable {
    override fun run() {
        when (kind) {
            0 -> {
                val menuView = first as MenuView
                val intent = second as Intent
                @Suppress("UNCHECKED_CAST")
                val completionSource = third as TaskCompletionSource<Any?>
                // The finally block completes completionSource with null even when handleIntent
                // throws, so a task waiting on it is not left pending; the exception still
                // propagates out of run.
                try {
                    menuView.handleIntent(intent)
                } finally {
                    completionSource.setResult(null)
                }
            }
            1 -> {
                val gaugeManager = first as GaugeManager
                val sessionId = second as String
                val applicationProcessState = third as ApplicationProcessState
                GaugeManager.b(gaugeManager, sessionId, applicationProcessState)
            }
            else -> {
                // Any kind other than 0 or 1 reaches this branch.
                val multiMenuItemListView = first as MultiMenuItemListView
                val recycleMarginListener = second as RecycleMarginListener
                val bannerContainer = third as BannerContainerImpl
                val recyclerView = multiMenuItemListView.recycle
                val layoutParams =
                    recyclerView.layoutParams as ViewGroup.MarginLayoutParams //cast to parent.LayoutParams
                // Only the top margin changes: it becomes the listener's top margin plus the
                // banner height, e.g. 16 + 120 = 136, which places the list below the banner;
                // left, right and bottom keep their values.
                layoutParams.setMargins(
                    layoutParams.leftMargin,
                    recycleMarginListener.topMargin + bannerContainer.bannerHeight,
                    layoutParams.rightMargin,
                    layoutParams.bottomMargin
                )
                // Setting the params back is what makes the view lay out again with the new
                // margin; changing the fields alone does not request a layout.
                recyclerView.layoutParams = layoutParams
                // The visible menu is refreshed only after the new margin is in place.
                MultiMenuItemListView.updateVisibleMenu(multiMenuItemListView)
            }
        }
    }
}

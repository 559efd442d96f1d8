/*
 * Performs one deferred action chosen by kind. Kind 0 passes position and view to a call on the
 * manager's b field. Any other kind scrolls a LinearLayoutManager so that the item at position
 * sits a fixed offset from the list's start.
 */
package app.ui

import androidx.recyclerview.widget.LinearLayoutManager
import com.lorlalin.shared.features.location.pickup.views.location_list.LocationListViewImpl
import com.lorlalin.shared.util.dpToPxInt

// Kind 0 forwards a result to the profile installer; any other kind scrolls the location list.
class ScrollRunnable(
    val position: Int,
    val kind: Int,
    val manager: Any?,
    val view: Any?
) : Runnable {

    override fun run() {
        when (kind) {
            0 -> (manager as androidx.profileinstaller.a_2).b.a(position, view)
            else -> {
                // Both casts run before the null check, so view must be a LocationListViewImpl
                // even when manager is null; a null manager only skips the scroll.
                val layoutManager = manager as LinearLayoutManager?
                val listView = view as LocationListViewImpl
                if (layoutManager != null) {
                    // The offset comes from dpToPxInt applied to 32 and the list view's context.
                    layoutManager.scrollToPositionWithOffset(position, dpToPxInt(32, listView.context))
                }
            }
        }
    }
}

/*
 * Performs one deferred action chosen by kind. Kind 0 calls a on the view with amount and parent.
 * Any other kind widens the child's tappable area on every side by amount pixels and installs it
 * on the parent as a TouchDelegate.
 */
package app.ui

import android.graphics.Rect
import android.view.TouchDelegate
import android.view.View

// Kind 0 forwards a result to the profile installer; any other kind enlarges a view's touch area.
class TouchAreaRunnable(
    val amount: Int,
    val kind: Int,
    val view: Any?,
    val parent: Any?
) : Runnable {

    override fun run() {
        when (kind) {
            0 -> (view as androidx.profileinstaller.b_2.c_2).a(amount, parent)
            else -> {
                val child = view as View
                val containingView = parent as View
                val bounds = Rect()
                // The hit rectangle is in the parent's coordinates, which is what a TouchDelegate
                // installed on that parent expects; before layout it is empty.
                child.getHitRect(bounds)
                // For example, a hit rect of left 10, top 20, right 50, bottom 60 with amount 8
                // becomes 2, 12, 58, 68; a negative amount shrinks it.
                bounds.left = bounds.left - amount
                bounds.top = bounds.top - amount
                bounds.right = bounds.right + amount
                bounds.bottom = bounds.bottom + amount
                val touchDelegate = TouchDelegate(bounds, child)
                // A view holds one touch delegate, so this replaces any delegate the parent
                // already had.
                containingView.setTouchDelegate(touchDelegate)
            }
        }
    }
}

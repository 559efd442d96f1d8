/*
 * Runs a deferred view update chosen by an integer kind, casting the untyped target and payload to
 * the types that kind expects.
 */
package app.ui.dispatch

import android.widget.TextView
import androidx.core.content.ContextCompat
import com.lorlalin.orderon.R
import com.lorlalin.shared.features.order.details_v2.recipe.MenuItemModificationRecipePreselect

/**
 * View action tasks.
 */
class ViewActionRunnable(
    val kind: Int,
    val target: Any,
    val payload: Any?,
) : Runnable {
    override fun run() {
        // Any kind other than 10 does nothing.
        when (kind) {
            10 -> {
                // These casts throw ClassCastException if target or payload has the wrong type.
                val view = target as MenuItemModificationRecipePreselect
                val selectedCategoryView = payload as TextView
                view.toolbar.apply {
                    setCollapsed(true)
                    setTitleText(selectedCategoryView.text)
                    // If the drawable cannot be resolved, the navigation icon stays as it was.
                    ContextCompat.getDrawable(selectedCategoryView.context, R.drawable.ic_close_24dp)
                        ?.let {
                            setCustomNavigationIconDrawable(it)
                        }
                }
                // Only alpha changes, so the wrapper stays in layout after fading out.
                view.toolbarWrapper.animate().alpha(0f)
                    .setDuration(100L).start()
            }
        }
    }
}

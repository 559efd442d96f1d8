/*
 * When kind is 11, expands the view's toolbar, sets its title and close icon using the TextView's
 * context, then fades the toolbar wrapper out over 100 ms. Any other kind does nothing.
 */
package g1

import android.widget.TextView
import com.lorlalin.orderon.R
import com.lorlalin.shared.features.order.details_v2.recipe.MenuItemModificationRecipePreselect

class DispatchRunnable(val kind: Int, val view: Any, val any: Any): Runnable {

    override fun run() {
        when (kind) {
            11 -> {
                // These casts throw ClassCastException if view or any is of another type.
                view as MenuItemModificationRecipePreselect
                any as TextView
                view.toolbar.setCollapsed(false)
                view.toolbar.setTitleText(any.context.getText(R.string.mgn_item_modification_customize))
                val drawable = androidx.core.content.ContextCompat.getDrawable(any.context, R.drawable.ic_close_24dp)
                if (drawable != null) {
                    view.toolbar.setCustomNavigationIconDrawable(drawable)
                }
                view.toolbarWrapper.animate().alpha(0F).setDuration(100L).start()
            }
        }
    }
}

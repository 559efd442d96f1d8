/*
 * With type 5, smoothly scrolls the preselect list to the first row whose node has a validation
 * error; target must be the error list and argument the preselect, or the casts throw.
 */
package app.ui.task

import com.lorlalin.shared.features.order.details_v2.recipe.MenuItemModificationRecipePreselect
import com.lorlalin.shared.features.order.details_v2.tree.ModifierValidationError

// Runs one of several UI callbacks, selected by [type], on the given target and argument.
internal class UiTaskRunnable(private val type: Int, private val target: Any, private val argument: Any?) : Runnable {
    override fun run() {
        when (this.type) {
            5 -> {
                @Suppress("UNCHECKED_CAST")
                val errors = this.target as List<ModifierValidationError>
                val preselect = this.argument as MenuItemModificationRecipePreselect
                val ids = errors.map { it.node.id }
                // Rows are scanned in list order, so the topmost match wins; with no match
                // indexOfFirst gives -1 and no scroll starts.
                val index = preselect.adapter.currentList.indexOfFirst { ids.contains(it.node.id) }
                if (index >= 0) {
                    val scroller = preselect.smoothScroller
                    scroller.setTargetPosition(index)
                    preselect.layoutManager.startSmoothScroll(scroller)
                }
            }
            6 -> this.target as MenuItemModificationRecipePreselect
        }
    }
}

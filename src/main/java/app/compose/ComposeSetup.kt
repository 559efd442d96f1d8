/*
 * Sets an activity's Compose content. It reuses a ComposeView that is already the first child of
 * the content frame, or else creates one. For a new view, it registers the activity as the decor
 * view's lifecycle, ViewModel store and saved state owner where none is set, then attaches the
 * view with shared wrap-content layout parameters.
 */
package app.compose

import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.ComposeView
import androidx.savedstate.findViewTreeSavedStateRegistryOwner
import androidx.savedstate.setViewTreeSavedStateRegistryOwner
import com.lorlalin.orderon.R
import com.lorlalin.shared.util.getViewModelStoreOwner
import viewtree.getLifecycleOwner

object ComposeSetup {
    @JvmStatic
    fun ComponentActivity.setComposeContent(content: @Composable () -> Unit) {
        val contentView = (window.decorView.findViewById<ViewGroup>(android.R.id.content))
        // Only the first child of android.R.id.content is checked; if the frame is empty,
        // getChildAt returns null and a new ComposeView is made.
        val child = contentView.getChildAt(0)
        val existingComposeView = child as? ComposeView
        if (existingComposeView != null) {
            with(existingComposeView) {
                setParentCompositionContext(null)
                setContent(content)
            }
        } else ComposeView(this).apply {

            setParentCompositionContext(null)
            setContent(content)

            // Register the activity as view tree owner where the decor view has none yet
            val decor = window.decorView
            if (decor.getLifecycleOwner() == null) decor.setTag(R.id.view_tree_lifecycle_owner, this@setComposeContent)
            if (decor.getViewModelStoreOwner() == null)
                decor.setTag(R.id.view_tree_view_model_store_owner, this@setComposeContent)
            if (decor.findViewTreeSavedStateRegistryOwner() == null)
                decor.setViewTreeSavedStateRegistryOwner(this@setComposeContent)
            // The owners above are set before the view is added to the window, using the single
            // shared layoutParams instance.
            setContentView(this, ComposeSetup.layoutParams)
        }
    }

    @JvmField
    val layoutParams = ViewGroup.LayoutParams(
        ViewGroup.LayoutParams.WRAP_CONTENT,
        ViewGroup.LayoutParams.WRAP_CONTENT
    )

}

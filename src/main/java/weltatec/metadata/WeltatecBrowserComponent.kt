package weltatec.metadata

import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.Dp

/**
 * Intermediate data source for a single instance of a Component in a module
 */
data class WeltatecBrowserComponent (
    val componentKey: String? = null,
    val group: String? = null,
    val componentName: String? = null,
    val componentKDoc: String? = null,
    val component: @Composable (() -> Unit)? = null,
    val styleName: String? = null,
    val isDefaultStyle: Boolean = false,
    val widthDp: Dp? = null,
    val heightDp: Dp? = null
)

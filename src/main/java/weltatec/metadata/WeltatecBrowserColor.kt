package weltatec.metadata

import androidx.compose.ui.graphics.Color

/**
 * Intermediate data source for a single Color in a module
 */
data class WeltatecBrowserColor (
    val colorGroup: String? = null,
    val colorName: String? = null,
    val colorKDoc: String? = null,
    val color: Color
)

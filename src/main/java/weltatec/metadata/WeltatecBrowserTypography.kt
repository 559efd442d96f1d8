package weltatec.metadata

import androidx.compose.ui.text.TextStyle

/**
 * Intermediate data source for a single Typography in a module
 */
data class WeltatecBrowserTypography (
    val typographyGroup: String? = null,
    val typographyName: String? = null,
    val typographyKDoc: String? = null,
    val textStyle: TextStyle? = null
)

package dimensions

import androidx.compose.ui.unit.Dp

/**
 * The spacings the design system's components read from DesignSystemConfig.LocalDimensionSystem.
 */
interface DimensionSystem {
    val extraSmall: Dp
    val small: Dp
    val medium: Dp
    val large: Dp
    val topPadding: Dp
}

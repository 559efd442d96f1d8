package defaultdimensions

import androidx.compose.ui.unit.dp
import dimensions.DimensionSystem

/**
 * The dimension system used when the app provides none: a 4 dp step scale.
 */
class DefaultDimensionSystem : DimensionSystem {
    override val extraSmall = 4.dp
    override val small = 8.dp
    override val medium = 16.dp
    override val large = 24.dp
    override val topPadding = 8.dp
}

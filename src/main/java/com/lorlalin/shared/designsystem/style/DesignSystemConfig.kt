package com.lorlalin.shared.designsystem.style

import androidx.compose.runtime.staticCompositionLocalOf
import defaultdimensions.DefaultDimensionSystem
import dimensions.DimensionSystem

/**
 * Configuration for design system components,
 * allowing for global configuration of sizing, spacing, and other dimensions
 */
object DesignSystemConfig {
    /**
     * Local composition for application-wide dimension system
     */
    val LocalDimensionSystem = staticCompositionLocalOf<DimensionSystem> { DefaultDimensionSystem() }

    /**
     * Local composition for the color system
     */
    val LocalColorSystem = staticCompositionLocalOf { }
}

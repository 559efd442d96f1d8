package app.painter

import androidx.compose.ui.graphics.d
import androidx.compose.ui.graphics.r
import androidx.compose.ui.unit.LayoutDirection
import app.style.DrawScope

/**
 * A base class to draw contents on [DrawScope]
 */
abstract class Painter {

    @JvmField
    var brush: d? = null

    /**
     * Starts false and no member of this class changes or reads it.
     */
    @JvmField
    var enabled = false

    /**
     * Current layout direction of destination drawing environment
     */
    @JvmField
    var layoutDirection: LayoutDirection = LayoutDirection.Ltr

    /**
     * Opacity used when rendering the content associated with this painter
     */
    @JvmField
    var alpha: Float = 1f

    /**
     * Color filter used when rendering the content associated with this painter
     */
    @JvmField
    var colorFilter: r? = null

    /**
     * Intrinsic size of the content drawn by this painter
     */
    abstract val intrinsicSize: Long

    /**
     * API to provide alpha value which will be used to render content associated with
     * the painter
     */
    abstract fun setAlpha(alpha: Float): Boolean

    /**
     * API to provide a color filter which will be used to render content associated with
     * the painter
     */
    abstract fun setColorFilter(colorFilter: r?): Boolean

    /**
     * Callback to draw contents onto the provided [scope]
     */
    abstract fun draw(scope: DrawScope)
}

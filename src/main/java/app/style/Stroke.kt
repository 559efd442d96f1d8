/*
 * Immutable stroke style of width, miter limit, cap and join, with value equality.
 */
package app.style

import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin

data class Stroke(
    val width: Float = 0f,
    val miter: Float = 4f,
    val cap: StrokeCap = StrokeCap.Butt,
    val join: StrokeJoin = StrokeJoin.Miter
) : DrawStyle() {

    /**
     * Written by hand, so equality compares exactly these four fields; with the defaults, Stroke()
     * equals Stroke(0f, 4f, StrokeCap.Butt, StrokeJoin.Miter).
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Stroke) return false
        if (width != other.width) return false
        if (miter != other.miter) return false
        if (cap != other.cap) return false
        if (join != other.join) return false
        // the path effect is always null on both sides
        return true
    }

    override fun hashCode(): Int {
        var result = width.hashCode()
        result = 31 * result + miter.hashCode()
        result = 31 * result + cap.hashCode()
        result = 31 * result + join.hashCode()
        // the path effect is always null and hashes to 0
        result = 31 * result
        return result
    }

    override fun toString(): String {
        return "Stroke(width=$width, miter=$miter, cap=$cap, join=$join, pathEffect=null)"
    }
}

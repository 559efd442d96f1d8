/*
 * Keeps the collapsed hint of a text input aligned with the start of the edit text's content. The
 * constructor reflects into a TextInputLayout field named W0, caching that object, its
 * collapsedBounds Rect and its recalculate method. onLayout then moves the Rect's left edge and
 * calls recalculate. If any reflective step fails, all three are nulled and onLayout keeps the
 * parent's layout.
 */
package com.lorlalin.shared.presentation.widget

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import com.google.android.material.textfield.TextInputLayout
import com.lorlalin.orderon.R
import app.logging.Logger
import java.lang.reflect.Method

class CreditCardTextInputLayout(context: Context, attrs: AttributeSet?) : TextInputLayoutWithWarningView(context, attrs, R.attr.textInputStyle) {

    private var collapsingTextHelper: Any? = null
    private var collapsedBounds: Rect? = null
    private var recalculateMethod: Method? = null

    init {
        try {
            TextInputLayout::class.java.getDeclaredField("W0").let {
                it.isAccessible = true
                collapsingTextHelper = it.get(this)
                (collapsingTextHelper
                    ?.javaClass
                    ?.getDeclaredField("collapsedBounds")
                    ?.apply {
                        this.isAccessible = true
                    }
                    ?.get(collapsingTextHelper) as? Rect?)
                    ?.let { collapsedBoundsLocal ->
                        collapsedBounds = collapsedBoundsLocal
                    }
                // A missing method throws here, and the catch turns that into the all-null state.
                recalculateMethod = collapsingTextHelper
                    ?.javaClass
                    ?.getDeclaredMethod("recalculate")
            }
        } catch (e: Exception) {
            collapsedBounds = null
            collapsingTextHelper = null
            recalculateMethod = null
            Logger.e("Reflection magic didn't work", e)
        }
    }

    /**
     * Aligns the collapsed hint bounds with the start of the edit text's content and recalculates the hint.
     */
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)

        if (collapsedBounds != null && collapsingTextHelper != null) {
            val editText = this.editText
            if (editText != null) {
                // The Rect is the helper's own object, so oldLeft lets a failure restore it.
                val oldLeft = collapsedBounds!!.left
                try {
                    // Example: edit text left 16 with paddingLeft 12 gives a collapsed left of 28.
                    collapsedBounds!!.left = editText.left + editText.paddingLeft
                    recalculateMethod?.invoke(collapsingTextHelper)
                } catch (e: Exception) {
                    collapsedBounds!!.left = oldLeft
                    e.printStackTrace()
                }
            }
        }
    }
}

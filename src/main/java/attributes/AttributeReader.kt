package attributes

import android.util.AttributeSet
import android.view.View

/**
 * Reads the layout that a custom view's XML names in android:layout, so that one view class can
 * show another layout; null when the XML names none.
 */
object AttributeReader {
    private val LAYOUT_ATTRS = intArrayOf(android.R.attr.layout)

    fun readLayout(view: View, attrs: AttributeSet?): Int? {
        if (attrs == null) return null
        val typedArray = view.context.obtainStyledAttributes(attrs, LAYOUT_ATTRS)
        try {
            return typedArray.getResourceId(0, 0).takeIf { it != 0 }
        } finally {
            typedArray.recycle()
        }
    }

    fun getLayoutResId(view: View, attrs: AttributeSet?): Int? = readLayout(view, attrs)

    fun getLayoutResource(view: View, attrs: AttributeSet?): Int? = readLayout(view, attrs)

    fun readLayoutResId(view: View, attrs: AttributeSet?): Int? = readLayout(view, attrs)

    fun readLayoutAttribute(view: View, attrs: AttributeSet?): Int? = readLayout(view, attrs)

    fun readLayoutRes(view: View, attrs: AttributeSet?): Int? = readLayout(view, attrs)

    fun layoutRes(view: View, attrs: AttributeSet?): Int? = readLayout(view, attrs)

    fun resolveViewLayoutId(view: View, attrs: AttributeSet?): Int? = readLayout(view, attrs)

    fun readLayoutId(view: View, attrs: AttributeSet?): Int? = readLayout(view, attrs)

    fun read(view: View, attrs: AttributeSet?): Int? = readLayout(view, attrs)

    fun getLayoutId(view: View, attrs: AttributeSet?): Int? = readLayout(view, attrs)

    private val ITEM_LAYOUT_ATTRS = intArrayOf(com.lorlalin.orderon.R.attr.listItemLayout)

    /** The row layout a list view's XML names with app:listItemLayout; null when it names none. */
    fun getItemLayoutId(view: View, attrs: AttributeSet?): Int? {
        if (attrs == null) return null
        val typedArray = view.context.obtainStyledAttributes(attrs, ITEM_LAYOUT_ATTRS)
        try {
            return typedArray.getResourceId(0, 0).takeIf { it != 0 }
        } finally {
            typedArray.recycle()
        }
    }

    fun readLayoutResource(view: View, attrs: AttributeSet?): Int? = readLayout(view, attrs)
}

// The same lookup under the other names the custom views call it by.
fun readLayoutAttribute(view: View, attrs: AttributeSet?): Int? = AttributeReader.readLayout(view, attrs)

fun readLayoutRes(view: View, attrs: AttributeSet?): Int? = AttributeReader.readLayout(view, attrs)

@JvmName("readViewLayoutAttribute")
fun View.readLayoutAttribute(attrs: AttributeSet?): Int? = AttributeReader.readLayout(this, attrs)

@JvmName("readViewLayoutRes")
fun View.readLayoutRes(attrs: AttributeSet?): Int? = AttributeReader.readLayout(this, attrs)

fun View.getLayoutAttribute(attrs: AttributeSet?): Int? = AttributeReader.readLayout(this, attrs)

@JvmName("readViewLayout")
fun View.readLayout(attrs: AttributeSet?): Int? = AttributeReader.readLayout(this, attrs)

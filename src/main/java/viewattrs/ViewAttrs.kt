package viewattrs

import android.util.AttributeSet
import android.view.View
import attributes.AttributeReader

/**
 * The layout that this view's XML names in android:layout; null when it names none.
 */
fun View.readLayoutResId(attrs: AttributeSet?): Int? = AttributeReader.readLayout(this, attrs)

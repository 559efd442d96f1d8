package themes

import android.content.Context
import android.util.TypedValue

object ThemeUtils {
    /**
     * The context theme's value for [attr], references resolved; an empty value (resource id 0,
     * data 0) when the theme does not set it.
     */
    fun resolveAttribute(context: Context, attr: Int): TypedValue =
        TypedValue().also { context.theme.resolveAttribute(attr, it, true) }
}

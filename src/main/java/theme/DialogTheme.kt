package theme

import android.app.Activity
import android.util.TypedValue

/**
 * The dialog theme of the activity's theme (android:dialogTheme), which full-screen dialog
 * fragments pass to setStyle; 0 when the theme names none.
 */
fun dialogTheme(activity: Activity): Int {
    val value = TypedValue()
    activity.theme.resolveAttribute(android.R.attr.dialogTheme, value, true)
    return value.resourceId
}

// The same lookup in the forms the dialogs call it: activity.dialogTheme() and activity.dialogTheme.
@JvmName("dialogThemeOf")
fun Activity.dialogTheme(): Int = dialogTheme(this)

val Activity.dialogTheme: Int get() = dialogTheme(this)

package ui

import android.app.Activity

/**
 * The theme resource the activity runs with: its own from the manifest, else the application's.
 */
fun Activity.getThemeResId(): Int =
    packageManager.getActivityInfo(componentName, 0).themeResource.takeIf { it != 0 } ?: applicationInfo.theme

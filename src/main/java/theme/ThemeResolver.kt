package theme

import android.app.Activity

/**
 * The theme the activity runs with: its own manifest theme, else the application's. Dialogs drawn
 * without a frame take it so that they look like their host.
 */
fun Activity.resolveTheme(): Int =
    packageManager.getActivityInfo(componentName, 0).themeResource.takeIf { it != 0 } ?: applicationInfo.theme

/*
 * Receives routed navigation: it starts activities for a result, by request code or through a
 * launcher, and finishes; back and navigateBack also finish by default.
 */
package com.lorlalin.shared.navigation

import android.content.Intent
import androidx.activity.result.ActivityResultLauncher

interface NavigationDelegate : IntentConsumer {
    fun startActivityForResult(requestCode: Int, request: NavigationRoute.StartIntent)
    fun finish()
    fun back() = finish()
    fun navigateBack() = finish()
    fun launchForResult(request: NavigationRoute.StartIntent, resultLauncher: ActivityResultLauncher<Intent>)
}

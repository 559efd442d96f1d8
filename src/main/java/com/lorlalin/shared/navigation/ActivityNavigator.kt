/*
 * Carries out a resolved NavigationRoute.StartIntent from an Activity. accept turns the
 * NavigationFlags into intent flags or into a built parent task stack. The two result paths launch
 * the intent unchanged and only log a warning when flags were requested. A router such as
 * DefaultNavigationRouter resolves the request first and then picks one of these entry points, and
 * finish goes through the activity's back handling.
 */
package com.lorlalin.shared.navigation

import android.app.Activity
import android.content.Intent
import androidx.activity.result.ActivityResultLauncher
import androidx.core.app.TaskStackBuilder
import com.lorlalin.shared.navigation.NavigationFlags.ClearTop
import com.lorlalin.shared.navigation.NavigationFlags.Custom
import com.lorlalin.shared.navigation.NavigationFlags.DefaultFlags
import com.lorlalin.shared.navigation.NavigationFlags.WithBackStack
import app.logging.Logger

class ActivityNavigator(private val activity: Activity): NavigationDelegate {
    override fun accept(navigationIntent: NavigationRoute.StartIntent) {
        val flags = navigationIntent.lauchFlags
        val activity = activity
        val options = navigationIntent.options

        val requestIntent = navigationIntent.intent
        when (flags) {
            DefaultFlags -> {
                activity.startActivity(requestIntent, options)
            }

            ClearTop -> {
                // Intent.addFlags changes the intent in place, so the CLEAR_TOP bit stays on the
                // intent held by the StartIntent.
                val intent = requestIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                activity.startActivity(intent, options)
            }

            WithBackStack -> {
                val builder = TaskStackBuilder.create(activity)
                // Adds the parent activities declared in the manifest ahead of the target, so Back
                // leads to them rather than to the caller.
                builder.addNextIntentWithParentStack(requestIntent)
                builder.startActivities(options)
            }

            is Custom -> {
                // Clears removeFlags first and then adds addFlags, so a bit named in both ends up
                // set. For example, NEW_TASK|CLEAR_TOP with removeFlags = CLEAR_TOP and addFlags =
                // CLEAR_TASK gives NEW_TASK|CLEAR_TASK.
                val newFlags = requestIntent.flags and flags.removeFlags.inv()
                val intent = requestIntent.setFlags(newFlags)
                    .addFlags(flags.addFlags)

                activity.startActivity(intent, options)
            }
        }
    }

    override fun startActivityForResult(requestCode: Int, navigationIntent: NavigationRoute.StartIntent) {
        if (navigationIntent.lauchFlags != DefaultFlags) {
            Logger.logWarningMessage("Launch flags are not supported in startForResult")
        }
        val intent = navigationIntent.intent
        val options = navigationIntent.options
        activity.startActivityForResult(intent, requestCode, options)
    }

    override fun launchForResult(navigationIntent: NavigationRoute.StartIntent, resultLauncher: ActivityResultLauncher<Intent>) {
        if (navigationIntent.lauchFlags != DefaultFlags) {
            Logger.logWarningMessage("Launch flags are not supported in startForResult")
        }

        resultLauncher.launch(navigationIntent.intent)
    }

    override fun finish() {
        activity.onBackPressed()
    }
}

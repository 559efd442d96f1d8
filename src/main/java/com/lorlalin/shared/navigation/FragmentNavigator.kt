/*
 * Fragment-hosted counterpart of the activity navigator. accept maps NavigationFlags onto intent
 * flags or a parent task stack. The result flows start without applying flags and only log a
 * warning. The context-dependent calls go through requireContext and requireActivity, so the
 * fragment must be attached when these methods run.
 */
package com.lorlalin.shared.navigation

import android.content.Intent
import androidx.activity.result.ActivityResultLauncher
import androidx.fragment.app.Fragment
import androidx.core.app.TaskStackBuilder
import com.lorlalin.shared.navigation.NavigationFlags.ClearTop
import com.lorlalin.shared.navigation.NavigationFlags.Custom
import com.lorlalin.shared.navigation.NavigationFlags.DefaultFlags
import com.lorlalin.shared.navigation.NavigationFlags.WithBackStack
import app.logging.Logger

class FragmentNavigator(private val fragment: Fragment): NavigationDelegate {
    override fun accept(navigationIntent: NavigationRoute.StartIntent) {
        val flags = navigationIntent.lauchFlags
        val fragment = fragment
        val options = navigationIntent.options

        val requestIntent = navigationIntent.intent
        when (flags) {
            DefaultFlags -> {
                fragment.startActivity(requestIntent, options)
            }

            ClearTop -> {
                val intent = requestIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                fragment.startActivity(intent, options)
            }

            WithBackStack -> {
                // requireContext throws IllegalStateException when the fragment is detached. The
                // parent stack comes from the parent activities declared in the manifest.
                val builder = TaskStackBuilder.create(fragment.requireContext())
                builder.addNextIntentWithParentStack(requestIntent)
                builder.startActivities(options)
            }

            is Custom -> {
                // Bits are removed before they are added. With NEW_TASK already set, removeFlags =
                // NEW_TASK and addFlags = NEW_TASK, the result still has NEW_TASK.
                val newFlags = requestIntent.flags and flags.removeFlags.inv()
                val intent = requestIntent.setFlags(newFlags)
                    .addFlags(flags.addFlags)

                fragment.startActivity(intent, options)
            }
        }
    }

    override fun startActivityForResult(requestCode: Int, navigationIntent: NavigationRoute.StartIntent) {
        if (navigationIntent.lauchFlags != DefaultFlags) {
            Logger.logWarningMessage("Launch flags are not supported in startForResult")
        }
        val intent = navigationIntent.intent
        val options = navigationIntent.options
        // Starting through the fragment delivers the result to this fragment's onActivityResult,
        // not only to the activity's.
        fragment.startActivityForResult(intent, requestCode, options)
    }

    override fun launchForResult(navigationIntent: NavigationRoute.StartIntent, resultLauncher: ActivityResultLauncher<Intent>) {
        if (navigationIntent.lauchFlags != DefaultFlags) {
            Logger.logWarningMessage("Launch flags are not supported in startForResult")
        }

        resultLauncher.launch(navigationIntent.intent)
    }

    override fun finish() {
        // Back is dispatched to the host activity. requireActivity throws if the fragment is
        // detached.
        fragment.requireActivity().onBackPressed()
    }
}

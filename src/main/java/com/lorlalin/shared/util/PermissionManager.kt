/*
 * Checks and requests runtime permissions for a fragment and turns the outcome into one of two
 * callbacks. A request stores its callbacks and request code in the Impl instance. The host must
 * pass its permission result to onRequestPermissionsResult, which matches the code and runs the
 * stored allow or deny callback. Only one set is held, so a second request made before the first
 * result arrives replaces the first one's callbacks.
 */
package com.lorlalin.shared.util

import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

interface PermissionManager {
    fun hasPermissions(context: Context, permissions: Array<String>): Boolean
    fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<out String>,
        grantResults: IntArray
    )

    fun requestPermissionsFromFragment(
        permissions: Array<String>,
        fragment: Fragment,
        requestCode: Int,
        onAllowAction: () -> Unit = {},
        onDenyAction: () -> Unit = {}
    )

    fun requestPermissions(
        permissions: Array<String>,
        fragment: Fragment,
        onAllowAction: () -> Unit = {},
        onDenyAction: () -> Unit = {}
    )

    class Impl : PermissionManager {
        override fun hasPermissions(context: Context, permissions: Array<String>): Boolean {
            // all returns true for an empty array, so asking for no permissions counts as granted.
            return permissions.all {
                ContextCompat.checkSelfPermission(
                    context,
                    it
                ) == PackageManager.PERMISSION_GRANTED
            }
        }

        override fun requestPermissions(
            permissions: Array<String>,
            fragment: Fragment,
            onAllowAction: () -> Unit,
            onDenyAction: () -> Unit
        ) {
            // Every request through this path shares one code, so any result with a different code
            // is ignored.
            requestPermissionsFromFragment(
                permissions,
                fragment,
                requestCode = 8966,
                onAllowAction = onAllowAction,
                onDenyAction = onDenyAction
            )
        }

        /**
         * AndroidX way.
         * Request the permissions at run time.
         */
        override fun requestPermissionsFromFragment(
            permissions: Array<String>,
            fragment: Fragment,
            requestCode: Int,
            onAllowAction: () -> Unit,
            onDenyAction: () -> Unit
        ) {
            // Stored before the check so a later result call reaches these callbacks.
            this.onAllow = onAllowAction
            this.onDeny = onDenyAction
            this.requestCode = requestCode
            val context = fragment.requireContext()
            if (hasPermissions(context, permissions)) {
                // Already granted: allow runs at once and no system dialog is shown.
                this@Impl.onAllow.invoke()
            } else {
                // A fragment with no activity counts as not finishing; when the activity is
                // finishing, no request is made and neither callback runs.
                val destroyed = fragment.activity?.isFinishing ?: false
                if (!destroyed) {
                    //permissions requests can only happen while the activity is active
                    @Suppress("DEPRECATION")
                    fragment.requestPermissions(permissions, requestCode)
                }
            }
        }

        /**
         * Callback received when a permissions request has been completed.
         */
        override fun onRequestPermissionsResult(
            requestCode: Int, permissions: Array<out String>,
            grantResults: IntArray
        ) {
            if (requestCode == this.requestCode) {
                // An empty result array, as for a cancelled request, counts as denied.
                val allPermissionsGranted =
                    grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }
                if (allPermissionsGranted) {
                    onAllow()
                } else {
                    onDeny()
                }
            }
        }

        // Until the first request these defaults apply, so a matching result calls an empty
        // callback.
        private var requestCode = 0
        private var onAllow: () -> Unit = {}
        private var onDeny: () -> Unit = {}
    }
}

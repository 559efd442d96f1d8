/*
 * Contract a host's router fulfils. It turns a NavigationRequest into a start through a given
 * NavigationDelegate, either plainly, for a result by request code, or through an
 * ActivityResultLauncher, and it can also take an Action.
 */
package com.lorlalin.shared.navigation

import actions.Action
import android.content.Intent
import androidx.activity.result.ActivityResultLauncher

interface Router {
    fun handleAction(action: Action): Boolean

    fun navigateForResult(
        delegate: NavigationDelegate,
        requestCode: Int,
        request: NavigationRequest
    )

    fun navigateForResultWithLauncher(
        delegate: NavigationDelegate,
        request: NavigationRequest,
        resultLauncher: ActivityResultLauncher<Intent>
    )

    fun navigate(
        delegate: NavigationDelegate,
        request: NavigationRequest)
}

/*
 * Decides whether a navigation request must first go through login, starts the login screen for
 * it, and replays the deferred step when login returns. needLogin blocks on the user data source
 * to read the customer, and asks for login only when that customer is a guest and the registry has
 * a provider matching the request. launchLogin starts the login intent under REQUEST_CODE and
 * stores the deferred step with its optional request code. onActivityResult must then receive the
 * login result for that step to be replayed. Only one deferred step is held, so a second
 * launchLogin call replaces the first.
 */
package com.lorlalin.shared.navigation.login

import android.app.Activity
import com.lorlalin.shared.data.dataSource.user.UserDataSource
import com.lorlalin.shared.navigation.NavigationDelegate
import com.lorlalin.shared.navigation.NavigationRequest
import com.lorlalin.shared.navigation.NavigationRoute
import com.lorlalin.shared.util.runInContext
import kotlin.coroutines.EmptyCoroutineContext

interface LoginFlowHandler {
    fun needLogin(request: NavigationRequest): Boolean
    fun launchLogin(
        delegate: NavigationDelegate,
        pendingStep: NavigationRoute.StartIntent,
        request: NavigationRequest,
        requestCode: Int? = null
    )

    fun onActivityResult(delegate: NavigationDelegate, requestCode: Int, resultCode: Int)

    class Impl(
        private val userDataSource: UserDataSource,
        private val loginIntentRegistry: LoginIntentRegistry,
    ) : LoginFlowHandler {
        companion object {
            /**
             * Request code for the login activity; onActivityResult ignores results that carry any
             * other code.
             */
            const val REQUEST_CODE = 9999
        }

        // Step deferred until login succeeds; launchLogin sets it, and it is cleared when the
        // login result arrives.
        private var pendingStep: NavigationRoute.StartIntent? = null
        private var pendingRequestCode: Int? = null

        override fun needLogin(request: NavigationRequest): Boolean {
            // Runs the suspending customer lookup on the calling thread, so this call blocks until
            // the lookup returns.
            return runInContext(EmptyCoroutineContext) {
                userDataSource.getCustomer()
            }.let { customer ->
                customer.isGuest && loginIntentRegistry.canHandle(request)
            }
        }

        override fun onActivityResult(
            delegate: NavigationDelegate,
            requestCode: Int,
            resultCode: Int
        ) {
            // With no deferred step, every result is ignored, including one for REQUEST_CODE.
            val pendingStep = pendingStep ?: return
            val pendingRequestCode = pendingRequestCode

            if (requestCode == REQUEST_CODE) {
                // Both fields are cleared before resultCode is checked, so a cancelled login drops
                // the deferred step instead of keeping it for a later result.
                this.pendingRequestCode = null
                this.pendingStep = null
                if (resultCode == Activity.RESULT_OK) {
                    // A step launched with a request code, e.g. 42, is started for result under
                    // that same code so its caller still gets a result; otherwise it is just
                    // dispatched.
                    if (pendingRequestCode != null) {
                        delegate.startActivityForResult(pendingRequestCode, pendingStep)
                    } else {
                        delegate.accept(pendingStep)
                    }
                }
            }
        }

        override fun launchLogin(
            delegate: NavigationDelegate,
            pendingStep: NavigationRoute.StartIntent,
            request: NavigationRequest,
            requestCode: Int?
        ) {
            val intent = loginIntentRegistry.createLoginIntent(request)
            delegate.startActivityForResult(REQUEST_CODE, intent)
            // Stored after the login activity is started; any earlier deferred step is replaced.
            this.pendingStep = pendingStep
            this.pendingRequestCode = requestCode
        }
    }
}

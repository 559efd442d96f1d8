/*
 * Clears user-related data and, on success, starts the registration flow with a sign-up prompt
 * message. execute suspends while it collects the use case's result flow, so it must run in a
 * coroutine. Each Success emission starts registration once, and any other result is ignored.
 */
package com.lorlalin.shared.presentation

import androidx.core.app.TaskStackBuilder
import com.lorlalin.orderon.R
import com.lorlalin.shared.domain.usecases.ClearUserRelatedDataRequest
import com.lorlalin.shared.features.registration.RegistrationNavigationBehavior
import app.api2.Result2 as Result

internal class GotoRegistrationActivityCoroutine constructor(
    private val activity: BaseActivity
) {
    suspend fun execute() {
        activity.clearUserRelatedDataUseCase.execute(ClearUserRelatedDataRequest).collect { result ->
            when (result) {
                is Result.Success<*> -> {
                    val intent = activity.intentFactory.createIntent(
                        RegistrationNavigationBehavior.RegistrationFlowData.CommonRegistrationFlowData(
                            activity.getString(R.string.mgn_msg_please_sign_up_to_proceed)
                        )
                    )

                    // The factory can return null, and then nothing is launched.
                    if (intent != null) {
                        // The registration activity starts on top of its declared parent
                        // activities, not on the current back stack.
                        TaskStackBuilder.create(activity).also {
                            it.addNextIntentWithParentStack(intent)
                            it.startActivities(null)
                        }
                    }
                }
                else -> Unit
            }
        }
    }
}

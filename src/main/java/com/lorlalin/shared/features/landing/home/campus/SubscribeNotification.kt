/*
 * Emits GotoHomeEffect after a two-second delay, but only when preferences show the prompt as not
 * yet shown.
 */
package com.lorlalin.shared.features.landing.home.campus

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import app.api2.Result2 as Result

private suspend fun HomeCampusViewModel.subscribeNotification() {
    val shouldShow = !settings.getNotificationPreferences().isPromptShown
    if (shouldShow) {
        withContext(Dispatchers.IO) {
            delay(2000L)
            withContext(Dispatchers.Main) {
                emitEffect(
                    Result.Success(
                        HomeCampusContract.Effect.GotoHomeEffect
                    )
                )
                // The flag is set after the effect is emitted, on the main dispatcher, so a call
                // cancelled during the delay leaves it unset.
                settings.getNotificationPreferences().isPromptShown = true
            }
        }
    }
}

package com.lorlalin.shared.features.landing.home

import app.api2.Result2
import com.lorlalin.shared.util.CoroutineUtils
import kotlinx.coroutines.Dispatchers

internal suspend fun subscribeNotificationDelayed(viewModel: HomeViewModel) {
    CoroutineUtils.delay(2000L)
    // Back on the main thread to emit the effect and store the flag
    CoroutineUtils.withContext(Dispatchers.Main) {
        viewModel.applyEffect(Result2.Success(HomeContract.Effect.ClearErrorEffect))
        // The flag is set only after the clear-error effect, two seconds after the call.
        viewModel.appSettings.preferences().setNotificationHandled(true)
    }
}

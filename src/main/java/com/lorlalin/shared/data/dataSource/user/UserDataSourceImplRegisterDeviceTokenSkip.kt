/*
 * Skips registration: it logs the stored token status and emits Success with the passed status's
 * isSentToServer flag, without calling the remote.
 */
package com.lorlalin.shared.data.dataSource.user

import com.lorlalin.shared.data.ui.FCMTokenStatus
import kotlinx.coroutines.flow.FlowCollector
import app.logging.Logger
import app.api2.Result2 as Result

internal suspend fun UserDataSource.Impl.registerDeviceTokenSkipBody(
    tokenStatus: FCMTokenStatus,
    collector: FlowCollector<Result<Boolean>>
) {
    Logger.setTagForAll("Push")
    Logger.debug("Firebase SKIP register Token FCMTokenStatus: " + appSettings.fcmToken)
    collector.emit(Result.Success(tokenStatus.isSentToServer))
}

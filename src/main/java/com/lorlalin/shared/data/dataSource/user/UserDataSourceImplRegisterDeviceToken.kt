/*
 * Registers the device push token with the remote under a mutex, so concurrent calls run one at a
 * time over the shared isLoaded flag and stored token status. The stored status is first written
 * as not sent, then rewritten as sent only when the remote reports success.
 */
package com.lorlalin.shared.data.dataSource.user

import com.lorlalin.shared.data.ui.FCMTokenStatus
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.sync.withLock
import app.logging.Logger
import app.api2.Result2 as Result
import kotlinx.coroutines.CancellationException

internal suspend fun UserDataSource.Impl.registerDeviceTokenBody(
    deviceToken: String,
    collector: FlowCollector<Result<Boolean>>
) {
    mutex.withLock {
        try {
            collector.emit(Result.Loading)
            val customer = initCustomer()
            // Registers on the first call, after an unsuccessful one, or after the token or customer changes.
            if (!isLoaded || appSettings.fcmToken.token != deviceToken || appSettings.fcmToken.customerId != customer.id) {
                // With customer id -1, nothing is registered and nothing is emitted after Loading.
                if (customer.id != -1) {
                    appSettings.fcmToken = FCMTokenStatus(customer.id, deviceToken, false)
                    val isTokenRegistered = remote.registerDeviceToken(customer.id, deviceToken)
                    // A false result leaves isLoaded false, so the next call retries even with the
                    // same token and customer.
                    isLoaded = isTokenRegistered
                    if (isTokenRegistered) {
                        appSettings.fcmToken = FCMTokenStatus(customer.id, deviceToken, true)
                    }
                    Logger.setTagForAll("Push")
                    Logger.debug("Firebase register Token: $deviceToken")
                    collector.emit(Result.Success(isTokenRegistered))
                }
            }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            isLoaded = false
            Logger.debug("Firebase register Token Exception")
            collector.emit(toErrorResult(e))
        }
    }
}

/*
 * Registers a new push device token for the current customer and reports progress as Loading, then
 * a Boolean result. For a registered customer, the token stored in appSettings is deleted remotely
 * before the new one is registered. The stored FCMTokenStatus is replaced only when registration
 * succeeds.
 */
package com.lorlalin.shared.data.dataSource.user

import com.lorlalin.shared.data.ui.FCMTokenStatus
import kotlinx.coroutines.flow.FlowCollector
import app.logging.Logger
import app.api2.Result2 as Result
import kotlinx.coroutines.CancellationException

internal class ChangeDeviceTokenFlow(
    private val impl: UserDataSource.Impl,
    private val deviceToken: String,
) {
    suspend operator fun invoke(collector: FlowCollector<Result<Boolean>>) {
        try {
            collector.emit(Result.Loading)
            val customer = impl.initCustomer()
            // A guest's stored status is reset to no token and not registered, and false is
            // emitted without any server call.
            if (customer.isGuest) {
                impl.appSettings.fcmToken = (
                    FCMTokenStatus(customer.id, null, false)
                )
                collector.emit(Result.Success(false))
                return
            }

            //Delete the old Token
            val oldDeviceToken = impl.appSettings.fcmToken.token
            oldDeviceToken?.let {
                impl.remote.deleteDeviceToken(customer.id, oldDeviceToken)
            }

            val success = impl.remote.registerDeviceToken(customer.id, deviceToken)
            // On failure, appSettings keeps the old status even though its token was already
            // deleted remotely.
            if (success) {
                impl.appSettings.fcmToken = FCMTokenStatus(customer.id, deviceToken, true)
            }
            Logger.forest.info("Firebase change Token: $deviceToken")
            collector.emit(Result.Success(success))
        } catch (e: CancellationException) {
            throw e
        } catch (exception: Exception) {
            Logger.forest.info("Firebase change Token Exception")
            collector.emit(impl.toErrorResult(exception))
        }
    }
}

/*
 * Builds the FreedomPay page request: the URL and the headers that carry the customer's token,
 * language, app key, site name and a device id. The flow emits Loading and then exactly one
 * result, Success or a failure made from any exception.
 */
package com.lorlalin.shared.features.payments.freedom_pay

import android.content.Context
import android.provider.Settings
import com.lorlalin.orderon.R
import com.lorlalin.shared.app.settings.AppSettings
import com.lorlalin.shared.data.dataSource.user.UserDataSource
import com.lorlalin.shared.domain.FlowUseCase
import com.lorlalin.shared.domain.toFailure
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.flow
import timber.log.Timber
import app.api2.Result2
import java.util.Locale
import java.util.UUID

/**
 * For FreedomPay web page we need to provide default data like siteName, language, appKey, authToken and deviceId
 */
class GetFreedomPayDataUseCase(
    private val userRepo: UserDataSource,
    private val settings: AppSettings,
    private val context: Context,
    dispatcher: CoroutineDispatcher,
    ) : FlowUseCase<GetFreedomPayDataUseCase.Params, GetFreedomPayDataUseCase.GetFreedomPayDataResult>(dispatcher) {

    override fun execute(parameters: Params) = flow<Result2<GetFreedomPayDataResult>> {
        emit(Result2.Loading)
        val result: Result2<GetFreedomPayDataResult> = try {
            // Guest customers and customers with a null token both fail here, and the catch turns
            // that into a failure result.
            val token = userRepo.getCustomer().takeUnless { it.isGuest }?.token
                ?: throw java.lang.IllegalStateException("User is not authorized")
            val headers = mutableMapOf<String, String>()
            headers.put("web-tkn", token)
            headers.put("web-lang", Locale.getDefault().language)
            headers.put("web-app-key", settings.appKey.orEmpty())
            headers.put("web-site-name", settings.siteName)
            val deviceId = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
            // Both halves come from the same 32-bit hash of ANDROID_ID, so the id stays the same
            // for a device across runs. A hash of 1 gives 00000000-0000-0001-0000-000100000000,
            // because the low half is the hash shifted left 32 bits.
            val uuid = UUID(deviceId.hashCode().toLong(), deviceId.hashCode().toLong() shl 32).toString()
            headers.put("web-device-id", uuid)

            // Fall back to the FreedomPay URL from resources
            val url = settings.freedomPayUrl ?: settings.currentApp.run { context.getString(R.string.mgn_freedom_pay_url) }

            val response = GetFreedomPayDataResult(url, headers)
            Result2.Success(response)
        } catch (e: Exception) {
            Timber.Forest.e(e, "Failed to get data fro FreedomPay")
            // The exception is logged and returned as a result, never rethrown to the collector.
            e.toFailure()
        }
        emit(result)
    }

    object Params

    data class GetFreedomPayDataResult(val url: String, val headers: Map<String, String>)
}

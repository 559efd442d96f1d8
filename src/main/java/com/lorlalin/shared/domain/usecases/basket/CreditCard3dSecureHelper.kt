/*
 * Wraps a flow of results so that each value is checked by validate3dSecureResult against one card
 * payment request. That request is built once from the card, program, total, optional restaurant
 * and the device's screen size in pixels. Each upstream value is turned into its own flow, which
 * is emitted in full before the next value is collected.
 */
package com.lorlalin.shared.domain.usecases.basket

import android.content.res.Resources
import com.lorlalin.shared.app.settings.AppSettings
import com.lorlalin.shared.data.dataSource.BaseDataSource
import com.lorlalin.shared.data.dataSource.user.UserDataSource
import com.lorlalin.shared.data.network.request.CardPaymentRequest
import app.api2.Result2
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flow

class CreditCard3dSecureHelper(
    val userRepo: UserDataSource,
    val resources: Resources,
    val appSettings: AppSettings,
    val dispatcher: CoroutineDispatcher,
) : BaseDataSource() {
    /**
     * Each value of result passes through, except a 3-D Secure demand (ERR137), which becomes
     * the card's form or a validation error.
     */
    fun <T> validate3dSecure(
        programId: Int?,
        cardId: Int,
        total: Double,
        result: Flow<Result2<T>>,
        restaurantId: Int? = null
    ): Flow<Result2<T>> {

        // Screen size is read once, when the flow is built rather than when it is collected, so a
        // later change in size is not seen.
        val metrics = resources.displayMetrics
        val width = metrics.widthPixels
        val height = metrics.heightPixels

        val request = CardPaymentRequest(cardId, total, restaurantId, programId, screenWidth = width, screenHeight = height)

        return flow {
            // The original result flow is passed along with each value and the shared request.
            result.collect { emitAll(validate3dSecureResult(it, request, result)) }
        }
    }
}

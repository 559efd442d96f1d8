package com.lorlalin.shared.domain.usecases.basket

import android.content.res.Resources
import com.lorlalin.shared.app.settings.AppSettings
import com.lorlalin.shared.data.dataSource.BaseDataSource
import com.lorlalin.shared.data.dataSource.user.UserDataSource
import com.lorlalin.shared.data.network.request.CardPaymentRequest
import com.lorlalin.shared.util.CoroutineUtils
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.Flow

class CreditCard3dSecureHelper(
    val userRepo: UserDataSource,
    val resources: Resources,
    val appSettings: AppSettings,
    val dispatcher: CoroutineDispatcher,
) : BaseDataSource() {
    /**
     * A null cardId is passed on unchanged in the payment request.
     */
    fun validate3dSecure(cardId: Int?, restaurantId: Int, amount: Double, loadCard: Flow<*>): Flow<*> {

        // Screen size in pixels is read at call time and sent with the request, so each call
        // reflects the current display metrics.
        val metrics = resources.displayMetrics
        val width = metrics.widthPixels
        val height = metrics.heightPixels

        val request = CardPaymentRequest(restaurantId, amount, cardId = cardId, displayWidth = width, displayHeight = height)

        return CoroutineUtils.createFlow({
            return@createFlow userRepo.validate3dSecure(request)
        }, loadCard)
    }
}

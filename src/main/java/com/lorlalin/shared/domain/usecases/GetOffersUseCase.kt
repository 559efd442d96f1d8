/*
 * Exposes loading of offers as a flow use case that runs on the given dispatcher. The execute
 * method builds a flow whose body passes the request and the flow's own collector to
 * collectOffers, so that function can emit into it. The request chooses whether ingredients are
 * included and whether a reload is forced. The result bundles greeting texts, offer menu items,
 * depth messages, brand offers, the current brand and payment card programs.
 */
package com.lorlalin.shared.domain.usecases

import app.api2.Result2
import android.content.res.Resources
import com.lorlalin.shared.app.settings.AppSettings
import com.lorlalin.shared.data.brands.Brand
import com.lorlalin.shared.data.dataSource.user.OffersDataSource
import com.lorlalin.shared.data.dataSource.user.UserDataSource
import com.lorlalin.shared.data.network.model.PaymentCardProgram
import com.lorlalin.shared.data.ui.BrandOffer
import com.lorlalin.shared.data.ui.DepthMessage
import com.lorlalin.shared.data.ui.MenuItem
import com.lorlalin.shared.domain.FlowUseCase
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class GetOffersUseCase(
    val userDataSource: UserDataSource,
    val offersRepository: OffersDataSource,
    val appSettings: AppSettings,
    val resources: Resources,
    dispatcher: CoroutineDispatcher,
) : FlowUseCase<GetOffersUseCase.GetOffersRequest, GetOffersUseCase.GetOffersResult>(dispatcher) {
    /**
     * The flow is cold, so collectOffers runs only when the flow is collected, and again on each
     * new collection.
     */
    override fun execute(parameters: GetOffersRequest): Flow<Result2<GetOffersResult>> = flow {
        collectOffers(parameters, this)
    }

    /**
     * includeIngredients defaults to true, but forceReload has no default, so every caller must
     * set it.
     */
    data class GetOffersRequest(
        val includeIngredients: Boolean = true,
        val forceReload: Boolean
    )

    /**
     * depthMessage and currentBrand may be null, and paymentCardPrograms may be null, which is a
     * different state from an empty list.
     */
    data class GetOffersResult(
        val greeting: String,
        val greetingSupportingText: String,
        val offers: List<MenuItem>,
        val depthMessage: DepthMessage?,
        val depthMessageList: List<DepthMessage>,
        val brandOffers: List<BrandOffer>,
        val currentBrand: Brand?,
        val paymentCardPrograms: List<PaymentCardProgram>?,
    )
}

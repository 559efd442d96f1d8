package com.lorlalin.shared.domain.usecases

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

/**
 * Combines the customer's name with the loaded offers into one result for the offers screen.
 */
class GetOffersUseCase(
    private val userDataSource: UserDataSource,
    private val offersRepo: OffersDataSource,
    private val appSettings: AppSettings,
    private val resources: Resources,
    dispatcher: CoroutineDispatcher,
) : FlowUseCase<GetOffersUseCase.GetOffersRequest, GetOffersUseCase.GetOffersResult>(dispatcher) {
    override fun execute(parameters: GetOffersRequest): Flow<GetOffersResult> {
        return flow {
            // A null customer still yields a result, with an empty greeting.
            val customer = userDataSource.getCustomer()
            // forceReload is passed straight through, so the data source decides whether cached
            // offers may be reused.
            val offers = offersRepo.getOffers(parameters.includeIngredients, parameters.forceReload)
            // greetingSupportingText is always empty here. Every offer field is copied from the
            // loaded offers without filtering.
            emit(
                GetOffersResult(
                    greeting = customer?.firstName.orEmpty(),
                    greetingSupportingText = "",
                    offers = offers.items,
                    depthMessage = offers.depthMessage,
                    depthMessageList = offers.depthMessages,
                    brandOffers = offers.brandOffers,
                    currentBrand = appSettings.currentBrand,
                    paymentCardPrograms = offers.paymentCardPrograms,
                )
            )
        }
    }

    /**
     * includeIngredients defaults to true, and forceReload has no default.
     */
    data class GetOffersRequest(
        val includeIngredients: Boolean = true,
        val forceReload: Boolean
    )

    /**
     * paymentCardPrograms may be null, while the other lists are non-null.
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

/*
 * Deletes the customer profile on the server and, once confirmed, clears the local user data,
 * baskets, restaurant cache and, in the business app, the selected brand. Progress comes out as a
 * Flow of Result2: Loading first, then Success with the isDeleted flag. Any other exception
 * becomes a failure via toFailure.
 */
package com.lorlalin.shared.features.profile.delete

import app.api2.Result2
import com.lorlalin.shared.app.settings.AppSettings
import com.lorlalin.shared.data.basket.BasketRepository
import com.lorlalin.shared.data.brands.BrandRepository
import com.lorlalin.shared.data.dataSource.restaurant.RestaurantRepository
import com.lorlalin.shared.data.dataSource.user.UserDataSource
import com.lorlalin.shared.domain.FlowUseCase
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.withContext
import kotlinx.coroutines.CancellationException

class DeleteProfileUseCase(
    private val userDataSource: UserDataSource,
    private val basketRepository: BasketRepository,
    private val locationRepository: RestaurantRepository,
    private val brandRepository: BrandRepository,
    private val appSettings: AppSettings,
    dispatcher: CoroutineDispatcher
) : FlowUseCase<DeleteProfileUseCase.Params, DeleteProfileUseCase.DeleteProfileResult>(dispatcher) {

    /**
     * isDeleted is true only after every cleanup step finished without throwing.
     */
    data class DeleteProfileResult(val isDeleted: Boolean)

    override fun execute(parameters: Params): Flow<Result2<DeleteProfileResult>> = flow {
        try {
            emit(Result2.Loading)

            val deleteFlag = userDataSource.deleteCustomer()
            // A false flag ends the flow with Success(false) before any data or cache is
            // touched, so a failed delete keeps the local session.
            if (!deleteFlag.flag) {
                emit(Result2.Success(DeleteProfileResult(false)))
                return@flow
            }
            // Runs in the flow's own context, before the IO block below.
            userDataSource.clearCustomerData()

            // Only the cleanup calls move to Dispatchers.IO; emit stays outside withContext, since
            // emitting from another context breaks the flow builder's context rule.
            withContext(Dispatchers.IO) {
                basketRepository.clearAllBasketsAsync()
                locationRepository.clearCache()
                if (appSettings.isBusinessApp()) {
                    brandRepository.clearSelectedBrand()
                }
            }
            emit(Result2.Success(DeleteProfileResult(true)))
        } catch (e: CancellationException) {
            throw e
        } catch (exception: Exception) {
            // A throw midway through cleanup leaves the earlier steps done and emits a failure
            // instead of Success(true).
            emit(toFailure(exception))
        }
    }

    /**
     * The use case takes no input, so Params carries nothing.
     */
    object Params
}

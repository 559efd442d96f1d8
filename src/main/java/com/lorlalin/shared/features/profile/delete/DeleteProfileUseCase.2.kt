package com.lorlalin.shared.features.profile.delete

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

class DeleteProfileUseCase(
    private val userDataSource: UserDataSource,
    private val basketRepository: BasketRepository,
    private val locationRepository: RestaurantRepository,
    private val brandRepository: BrandRepository,
    private val appSettings: AppSettings,
    dispatcher: CoroutineDispatcher
) : FlowUseCase<DeleteProfileUseCase.Params, DeleteProfileUseCase.DeleteProfileResult>(dispatcher) {

    data class DeleteProfileResult(val isDeleted: Boolean)

    override fun execute(parameters: Params): Flow<DeleteProfileResult> =
        flow {
            val result: Result<Boolean> = userDataSource.deleteUser()
            /**
             * This is reset whether or not the delete succeeded.
             */
            appSettings.isSkipLocationSet = false

            /**
             * The token, flags, basket, locations and brands are cleared only on success, so a
             * failed delete keeps the local session.
             */
            if (result is Result.Success) {

                appSettings.apply {
                    token = null
                    is406DialogShown = false
                    isSkipLocationSet = false
                    isUserSubscribedOffers = false
                }

                // The repository clears run on IO, and the emit below waits for them to finish.
                withContext(Dispatchers.IO) {
                    basketRepository.clear()
                    locationRepository.clearDao()
                    brandRepository.clearDao()


                }

            }

            /**
             * The flow emits one result; a non-success Result gives isDeleted = false.
             */
            emit(DeleteProfileResult(result is Result.Success))
        }

    object Params
}

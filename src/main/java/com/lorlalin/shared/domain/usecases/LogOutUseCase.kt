/*
 * Signs the user out as a flow. After a loading result, it clears all baskets and the restaurant
 * cache, signs out, clears the selected brand in business apps, clears stored user data and emits
 * success. The steps run strictly in order, so an exception in one step skips every later step.
 * Any non-cancellation exception from these steps ends the flow with one error result holding a
 * LogOutException.
 */
package com.lorlalin.shared.domain.usecases

import app.api2.Result2
import com.lorlalin.shared.app.settings.AppSettings
import com.lorlalin.shared.data.basket.BasketRepository
import com.lorlalin.shared.data.brands.BrandRepository
import com.lorlalin.shared.data.dataSource.restaurant.RestaurantRepository
import com.lorlalin.shared.data.dataSource.user.InitialAppDataSource
import com.lorlalin.shared.data.dataSource.user.UserDataSource
import com.lorlalin.shared.domain.FlowUseCase
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.CancellationException

class LogOutUseCase(
    private val userRepository: UserDataSource,
    private val basketRepository: BasketRepository,
    private val locationRepository: RestaurantRepository,
    private val brandRepository: BrandRepository,
    private val appSettings: AppSettings,
    private val initialAppDataSource: InitialAppDataSource,
    dispatcherIO: CoroutineDispatcher
) : FlowUseCase<LogOutUseCase.LogOutRequest, LogOutUseCase.LogOutResult>(dispatcherIO) {

    override fun execute(request: LogOutRequest): Flow<Result2<LogOutResult>> = flow {
        try {
            emit(Result2.Loading)

            // If clearing the baskets throws, no cache is cleared and the user is not signed out.
            basketRepository.clearAllBasketsAsync()
            locationRepository.clearCache()
            // Fall back to the local sign-out when the regular one fails
            try {
                userRepository.logout()
            } catch (ex: Exception) {
                userRepository.clearCustomerData()
            }

            // The selected brand is kept when the app is not a business app.
            if (appSettings.isBusinessApp()) {
                brandRepository.clearSelectedBrand()
            }

            initialAppDataSource.clearUserData()

            emit(Result2.Success(LogOutResult))


        } catch (e: CancellationException) {
            // Rethrown so that coroutine cancellation stops the flow instead of being reported as
            // a logout error.
            throw e
        } catch (ex: Exception) {
            // The exception's localized message is used when present; when it is null, a fixed
            // fallback text becomes the message.
            emit(
                Result2.Error(
                    LogOutException(
                        ex.localizedMessage ?: "An Error appeared while Log Out"
                    )
                )
            )
        }
    }

    object LogOutRequest

    object LogOutResult

    class LogOutException(message: String) : Exception(message)
}

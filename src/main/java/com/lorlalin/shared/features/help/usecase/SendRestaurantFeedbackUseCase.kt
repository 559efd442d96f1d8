/*
 * Sends restaurant feedback through the user data source and turns the reply into a Unit result
 * flow, so callers learn only success, loading or error.
 */
package com.lorlalin.shared.features.help.usecase

import kotlin.Unit
import app.api2.Result2
import com.lorlalin.shared.data.dataSource.user.UserDataSource
import com.lorlalin.shared.domain.FlowUseCase
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.Flow

class SendRestaurantFeedbackUseCase(
    private val repository: UserDataSource,
    coroutineDispatcher: CoroutineDispatcher
) :
    FlowUseCase<SendRestaurantFeedbackRequest, Unit>(coroutineDispatcher) {
    override fun execute(parameters: SendRestaurantFeedbackRequest): Flow<Result2<Unit>> {
        return repository.sendRestaurantFeedback(
            feedbackText = parameters.feedbackText,
            restaurantId = parameters.restaurantId,
            orderId = parameters.orderId,
            rating = parameters.rating
        ).run {
            // This return exits execute directly; run only exposes the repository flow as this.
            return MappedResultFlow(this)
        }
    }
}

package com.lorlalin.shared.domain.usecases

import com.lorlalin.shared.data.dataSource.notification.NotificationRepository
import com.lorlalin.shared.domain.FlowUseCase
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.CoroutineDispatcher as b_2

class SubscribeNotificationUseCase(
    private val notificationRepository: NotificationRepository,
    dispatcher: b_2,
) : FlowUseCase<SubscribeNotificationRequest, SubscribeNotificationResult>(dispatcher) {
    /**
     * Each notification from the repository becomes one result, and the stream lasts as long as
     * that subscription.
     */
    override fun execute(request: SubscribeNotificationRequest): Flow<SubscribeNotificationResult> {
        return notificationRepository.subscribeNotification()
            .mapResult { notification -> SubscribeNotificationResult(inAppNotification = notification) }
    }
}

/*
 * Subscribes to notifications by passing the repository's subscribeNotification flow to
 * SubscribeNotificationUseCaseExecuteMapResultFlow, which yields Result2 values of
 * SubscribeNotificationResult. The request object carries nothing.
 */
package com.lorlalin.shared.domain.usecases

import app.api2.Result2
import com.lorlalin.shared.data.dataSource.notification.NotificationRepository
import com.lorlalin.shared.domain.FlowUseCase
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.CoroutineDispatcher

class SubscribeNotificationUseCase(
    private val notificationRepository: NotificationRepository,
    dispatcher: CoroutineDispatcher,
) : FlowUseCase<SubscribeNotificationRequest, SubscribeNotificationResult>(dispatcher) {
    override fun execute(request: SubscribeNotificationRequest): Flow<Result2<SubscribeNotificationResult>> =
        SubscribeNotificationUseCaseExecuteMapResultFlow(notificationRepository.subscribeNotification())
}

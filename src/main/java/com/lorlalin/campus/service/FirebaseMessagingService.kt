/*
 * Handles push messaging events for the app. Each new device token is passed to the token-change
 * use case. Each parsed call-to-action becomes a system notification when an intent can be built
 * for it, and also an in-app notification while the process is at least STARTED. The three
 * dependencies are lateinit fields filled by app-component injection in onCreate, so they must be
 * used only after that. Work started in GlobalScope is not tied to the service's lifetime.
 */
package com.lorlalin.campus.service

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ProcessLifecycleOwner
import com.google.firebase.messaging.RemoteMessage
import com.lorlalin.shared.data.dataSource.notification.NotificationRepository
import com.lorlalin.shared.domain.usecases.notification.ChangeTokenUseCase
import com.lorlalin.shared.features.main.MainFlowData
import com.lorlalin.shared.navigation.FlowIntentFactory
import com.lorlalin.shared.service.BaseMessagingService
import com.lorlalin.shared.util.NotificationUtils
import callToAction.CallToAction
import app.di3.AppComponentApplication
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch

class FirebaseMessagingService : BaseMessagingService() {
    /**
     * Set by injectMessagingService in onCreate. Reading it before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var notificationRepository: NotificationRepository

    lateinit var changeTokenUseCase: ChangeTokenUseCase

    lateinit var intentFactory: FlowIntentFactory

    override fun onCreate() {
        // Super must run first so the service is set up before injection fills the lateinit
        // fields.
        super.onCreate()
        (applicationContext as AppComponentApplication)
            .appComponent
            .injectMessagingService(this)
    }

    override fun onNewToken(token: String) {
        timber.log.Timber.Forest.d("Firebase onNew token -> $token")

        // The empty collect() subscribes to the returned flow and drops its values, so it only
        // drives the token change to completion.
        GlobalScope.launch {
            changeTokenUseCase(
                ChangeTokenUseCase.ChangeTokenRequest(
                    token
                )
            ).collect()
        }
    }

    override fun showNotification(message: RemoteMessage, callToAction: CallToAction) {
        // Maps each call-to-action type to a launch intent, or to null when there is nothing to
        // open.
        val intent = when (callToAction) {
            is CallToAction.OrderCallToAction -> {
                intentFactory.createIntent(MainFlowData.ShowHistoryOrderFlowData)
            }
            is CallToAction.RatingCallToAction -> {
                intentFactory.createIntent(MainFlowData.ShowHomeFlowData)
            }
            is CallToAction.LockerOrderCallToAction -> {
                // Locker orders get no system notification, but the in-app step below still runs
                // for them.
                null
            }
            is CallToAction.ActionCallToAction -> callToAction.data?.let {
                intentFactory.createIntent(
                    MainFlowData.CallToActionFlowData(
                        it
                    )
                )
            }
            is CallToAction.OrderHistoryDetailCallToAction -> callToAction.data?.let {
                intentFactory.createIntent(
                    MainFlowData.CallToActionFlowData(
                        it
                    )
                )
            }
            is CallToAction.OrderHistoryCallToAction -> callToAction.data?.let {
                intentFactory.createIntent(
                    MainFlowData.CallToActionFlowData(
                        it
                    )
                )
            }
            is CallToAction.PlainCallToAction -> {
                intentFactory.createIntent(MainFlowData.ShowHomeFlowData)
            }
        }
        // Only a non-null intent leads to a system notification built from the call-to-action's
        // title and subtitle.
        intent?.let {
            with(NotificationUtils) { showNotification(callToAction.title, callToAction.subtitle, it) }
        }
        // In-app notifications are only sent while the app is in the foreground
        if (ProcessLifecycleOwner.get().lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
            // For example, a message that arrives while the app is only CREATED skips this block
            // and gets no in-app notification.
            GlobalScope.launch {
                notificationRepository.sendInAppNotification(
                    callToAction
                ).collect {
                    timber.log.Timber.Forest.d("InAppNotification send")
                }
            }
        }
    }
}

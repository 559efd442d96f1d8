/*
 * Fills the messaging service's four dependency fields from the app component, constructing a new
 * ChangeTokenUseCase on every injection.
 */
package com.lorlalin.campus.service

import app.di.SharedAppComponent
import com.lorlalin.shared.domain.usecases.notification.ChangeTokenUseCase

// The messaging service's member of the app component.

fun SharedAppComponent.injectMessagingService(firebaseMessagingService: FirebaseMessagingService) {
    firebaseMessagingService.notificationRepository = notificationRepository()
    firebaseMessagingService.changeTokenUseCase = ChangeTokenUseCase(userDataSource(), io())
    firebaseMessagingService.intentFactory = flowIntentFactory()
    firebaseMessagingService.deepLinkParser = deepLinkParser()
}

/*
 * Singleton request for the notification subscription, which takes no inputs.
 */
package com.lorlalin.shared.domain.usecases

public object SubscribeNotificationRequest

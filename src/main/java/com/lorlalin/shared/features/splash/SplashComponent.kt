/*
 * Extension functions on the app component wire the splash activity's deep link parser and build
 * its view model. That view model reads or creates the customer, migrates cached state through
 * CustomerStateCache, loads offers, and gets settings and the order event sender.
 */
package com.lorlalin.shared.features.splash

import app.di.SharedAppComponent
import com.lorlalin.shared.domain.usecases.CreateGuestUseCase
import com.lorlalin.shared.domain.usecases.GetCachedCustomerUseCase
import com.lorlalin.shared.domain.usecases.GetOffersUseCase
import com.lorlalin.shared.features.migration.old.CustomerStateCache
import com.lorlalin.shared.features.migration.old.MigrateCustomerFromOldAppUseCase

// The splash screen's members of the app component.

fun SharedAppComponent.inject(activity: SplashActivity) {
    activity.deepLinkParser = deepLinkParser()
}

fun SharedAppComponent.splashViewModel() = SplashViewModel(
    GetCachedCustomerUseCase(userDataSource(), io()),
    CreateGuestUseCase(userDataSource(), io()),
    MigrateCustomerFromOldAppUseCase(userDataSource(), CustomerStateCache(context, settings), io()),
    GetOffersUseCase(userDataSource(), initialAppDataSource(), settings, resources, io()),
    settings,
    orderEventSender()
)

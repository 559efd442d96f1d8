/*
 * Wires the help feature from the app component: the help view model gets a ticket use case backed
 * by the campus contact repository, a restaurant feedback use case and feature flags from a new
 * AppModule, and the help dialog receives its router factory.
 */
package com.lorlalin.shared.features.help

import app.device.DeviceInfoProvider
import app.di.SharedAppComponent
import com.lorlalin.campus.features.help.CampusGetTicketUseCaseImpl
import com.lorlalin.campus.features.help.data.CampusContactRepositoryImpl
import com.lorlalin.shared.data.brands.CurrentBrandStorage
import com.lorlalin.shared.features.help.usecase.SendRestaurantFeedbackUseCase
import module.AppModule

fun SharedAppComponent.createHelpViewModel() = HelpViewModel(
    CampusGetTicketUseCaseImpl(
        CampusContactRepositoryImpl(
            context, DeviceInfoProvider.Default(), userDataSource(), settings,
            currentBrandStorage() as CurrentBrandStorage.FileCurrentBrandStorage
        ),
        io()
    ),
    SendRestaurantFeedbackUseCase(userDataSource(), io()),
    AppModule().provideFeatureFlags()
)

/**
 * The dialog's routerFactory comes from the component's help contact navigator, and nothing else
 * is injected.
 */
fun SharedAppComponent.inject(fragment: HelpDialogFragment) {
    fragment.routerFactory = helpContactNavigator()
}

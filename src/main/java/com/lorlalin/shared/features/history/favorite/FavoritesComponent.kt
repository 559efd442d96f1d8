package com.lorlalin.shared.features.history.favorite

import app.di.SharedAppComponent
import com.lorlalin.shared.domain.usecases.GetObservableCustomerUseCase

// The favourite orders' members of the app component.

fun SharedAppComponent.favoritesViewModel() = FavoritesViewModel(GetObservableCustomerUseCase(userDataSource(), io()), settings)

// The history host has no injected members; its call stays for the component's shape.
fun SharedAppComponent.inject(fragment: OrderHistoryWithFavoritesFragment) {}

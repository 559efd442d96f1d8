package com.lorlalin.shared.features.nutrition

import app.di.SharedAppComponent
import com.lorlalin.shared.domain.usecases.GetAllergensUseCase

// The nutrition dialog's members of the app component.

// BaseDialogFragment injects what the nutrition dialog needs.
fun SharedAppComponent.inject(fragment: NutritionFactsDialogFragment) {}

fun SharedAppComponent.nutritionFactsViewModel() =
    NutritionFactsViewModel(GetNutritionUseCase(restaurantRepository(), io()), GetAllergensUseCase(initialAppDataSource(), io()))

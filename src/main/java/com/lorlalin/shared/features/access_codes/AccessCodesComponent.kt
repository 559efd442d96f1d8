/*
 * Builds the access-code screens from the app component: the list and add view models each get new
 * use cases backed by userDataSource() and io(), plus the shared settings. The add view gets
 * settings by property assignment instead of a constructor.
 */
package com.lorlalin.shared.features.access_codes

import app.di.SharedAppComponent
import com.lorlalin.shared.data.brands.LoadCurrentBrandUseCase
import com.lorlalin.shared.domain.usecases.access_code.AddAccessCodeUseCase
import com.lorlalin.shared.domain.usecases.access_code.DeleteAccessCodeUseCase
import com.lorlalin.shared.domain.usecases.access_code.GetAccessCodesUseCase
import com.lorlalin.shared.features.access_codes.add.AddAccessCodeViewImpl
import com.lorlalin.shared.features.access_codes.add.AddAccessCodeViewModel
import com.lorlalin.shared.features.access_codes.list.AccessCodeListViewModel

// The private-campus access codes' members of the app component.

fun SharedAppComponent.createAccessCodeListViewModel() = AccessCodeListViewModel(
    GetAccessCodesUseCase(userDataSource(), io()),
    DeleteAccessCodeUseCase(userDataSource(), io()),
    LoadCurrentBrandUseCase(brandRepository(), io()),
    settings
)

/**
 * Each call makes a new view model and a new AddAccessCodeUseCase. Nothing here is cached.
 */
fun SharedAppComponent.addAccessCodeViewModel() = AddAccessCodeViewModel(AddAccessCodeUseCase(userDataSource(), io()), settings)

/**
 * Call this before the view reads appSettings, since only this assignment sets it here.
 */
fun SharedAppComponent.inject(view: AddAccessCodeViewImpl) {
    view.appSettings = settings
}

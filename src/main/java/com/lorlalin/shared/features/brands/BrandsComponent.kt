/*
 * Builds the brand list view model from use cases that wrap the component's user, brand and basket
 * repositories, each also given io(), plus a location data source made from the component's
 * context and the order event sender. The brand list view is wired separately through inject.
 */
package com.lorlalin.shared.features.brands

import app.di.SharedAppComponent
import com.lorlalin.shared.data.brands.GetBrandsUseCase
import com.lorlalin.shared.data.brands.GetSelectedBrandUseCase
import com.lorlalin.shared.data.brands.LoadCurrentBrandUseCase
import com.lorlalin.shared.data.brands.SearchBrandsUseCase
import com.lorlalin.shared.data.brands.SelectBrandUseCase
import com.lorlalin.shared.data.dataSource.location.LocationDataSource2
import com.lorlalin.shared.domain.usecases.GetCachedCustomerUseCase

// The brand (campus) list's members of the app component.

fun SharedAppComponent.brandListViewModel2() = BrandListViewModel2(
    GetCachedCustomerUseCase(userDataSource(), io()),
    GetBrandsUseCase(brandRepository(), settings, io()),
    GetSelectedBrandUseCase(brandRepository(), io()),
    LoadCurrentBrandUseCase(brandRepository(), io()),
    SelectBrandUseCase(brandRepository(), basketRepository(), io()),
    SearchBrandsUseCase(brandRepository(), io()),
    LocationDataSource2.Impl(context),
    orderEventSender()
)

/**
 * Only the view's appSettings is set here, from the component's settings.
 */
fun SharedAppComponent.inject(view: BrandListViewImpl) {
    view.appSettings = settings
}

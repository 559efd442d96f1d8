package com.lorlalin.shared.features.location.pickup.views.location_list

import app.di.SharedAppComponent
import com.lorlalin.campus.features.map.pickup_flow.VerticalPicListConfig

// The location list view's member of the component: the campus app's list configuration.

fun SharedAppComponent.inject(view: LocationListViewImpl) {
    view.locationListConfigure = VerticalPicListConfig()
    view.appSettings = settings
}

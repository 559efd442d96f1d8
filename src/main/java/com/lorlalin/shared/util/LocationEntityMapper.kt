package com.lorlalin.shared.util

import app.data.LocationMapper
import app.model.LocationResponse
import com.lorlalin.shared.data.ui.Location
import io.realm.RealmList

/** A location from the server as the app shows it: the mapping the location cache stores and reads back. */
fun LocationResponse.toEntity(): Location =
    LocationMapper.toLocationList(RealmList(LocationMapper.toRestaurantProfile(this))).first()

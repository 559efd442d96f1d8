/*
 * Reacts to one-off effects from the location-select contract by acting on the search view: a
 * close-menu effect clears its text, and every other listed effect, as well as null, leaves the
 * view as it is. As an Observer, onChanged runs once per emitted value.
 */
package com.lorlalin.shared.features.location.pickup.controller

import androidx.lifecycle.Observer
import com.lorlalin.shared.features.location.pickup.views.search.LocationSearchView
import locationselect.LocationSelectContract.Effect

class ActionObserver(private val searchView: LocationSearchView?) : Observer<Any?> {
    override fun onChanged(effect: Any?) {
        // The value is cast to a nullable Effect before matching, so null reaches the null branch,
        // while a non-null value of another type throws ClassCastException here.
        when (effect as Effect?) {
            // A null searchView, as when no search view was supplied, makes this a no-op.
            Effect.CloseLocationMenuEffect -> searchView?.clearText()
            is Effect.AskChangeLocationEffect -> {}
            Effect.ClearSearchEffect -> {}
            is Effect.AskPermissionEffect -> {
            }
            Effect.CheckLocationServiceEffect -> {
            }
            is Effect.CheckPermissionEffect -> {
            }
            Effect.ClearFilterEffect -> {}
            is Effect.ErrorEffect -> {
            }
            is Effect.LocationSelectedOnMapEffect -> {
            }
            is Effect.MoveMapEffect -> {
            }
            Effect.ShowLocationListEffect -> {}
            Effect.RecentreMapEffect -> {}
            is Effect.OnMenuItemAddedToBasketEffect -> {}
            is Effect.OnPermissionDeniedEffect -> {
            }
            is Effect.OnSelectedLocationForReorderEffect -> {
            }
            is Effect.OnSelectedLocationForReturnEffect -> {
            }
            is Effect.RemoveFilterEffect -> {
            }
            Effect.ShowMapEffect -> {}
            is Effect.ShowDirectionEffect -> {}
            Effect.HideProgressEffect -> {}
            Effect.LocationUnavailableEffect, Effect.LoginRequiredEffect, Effect.NoConnectionEffect -> {}
            is Effect.ShowLocationDetailsEffect -> {}
            is Effect.ShowLocationMenuEffect -> {}
            is Effect.ZoomMapToBoundsEffect -> {
            }
            null -> {}
        }
    }
}

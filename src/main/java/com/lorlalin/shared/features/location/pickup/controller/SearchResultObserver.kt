/*
 * Converts each observed value into a search-view state and has the presenter render that state
 * onto the held search view.
 */
package com.lorlalin.shared.features.location.pickup.controller

import androidx.lifecycle.Observer
import com.lorlalin.shared.features.location.pickup.views.search.LocationSearchView
import kotlin.Function1
import app.wiring.Binder

class SearchResultObserver<T>(
    @JvmField val converter: Function1<T, LocationSearchView.LocationSearchViewState?>,
    @JvmField val presenter: Binder,
    @JvmField val searchView: LocationSearchView,
) : Observer<T> {

    override fun onChanged(value: T) {
        // If the converter returns null, nothing is rendered for that value.
        converter(value)?.let { model ->
            presenter.renderModel(model, searchView)
        }
    }
}

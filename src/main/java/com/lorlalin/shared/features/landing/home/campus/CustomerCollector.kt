/*
 * Feeds each successful result into the view model and uses a shared boolean flag to tell the
 * first emission apart from later ones.
 */
package com.lorlalin.shared.features.landing.home.campus

import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch
import app.api2.Result2 as Result
import viewmodel.viewModelScope

private class CustomerCollector<T>(
    private val model: HomeCampusViewModel,
    private val ref: Ref.BooleanRef
) : FlowCollector<Result.Success<T>> {

    override suspend fun emit(value: Result.Success<T>) {
        // Guest status is read before handleResult so that a change caused by this value can be
        // detected; a missing status counts as guest.
        val wasGuest = model.currentViewState().isGuest ?: true
        model.handleResult(value)
        if (!ref.element) {
            if (model.settings.isLocationServiceEnabled()) {
                model.viewModelScope.launch { model.subscribeToSelectedBrand() }
            }
            ref.element = true
        } else {
            val isGuest = model.currentViewState().isGuest ?: true
            if (model.brandsLoaded && wasGuest && !isGuest) {
                model.refreshSelection(false)
            }
        }
    }
}

/*
 * Mirrors the contract's progress flag onto the base view, calling showLoading or hideLoading on
 * every emitted state, even when the flag has not changed.
 */
package com.lorlalin.shared.features.location.pickup.controller

import androidx.lifecycle.Observer
import com.lorlalin.shared.presentation.BaseView
import locationselect.LocationSelectContract

class LoadingObserver(private val baseView: BaseView) : Observer<Any?> {
    override fun onChanged(state: Any?) {
        // A null or non-ViewState value makes this cast throw.
        val viewState = state as LocationSelectContract.ViewState
        if (viewState.isShowingProgress) {
            baseView.showLoading()
        } else {
            baseView.hideLoading()
        }
    }
}

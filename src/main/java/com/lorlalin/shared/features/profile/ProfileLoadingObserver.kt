/*
 * Shows or hides the loading indicator on a BaseView from ProfileState.isLoading. It calls the
 * view only on the first render and when the flag flips, so true, true, false gives showLoading
 * then hideLoading.
 */
package com.lorlalin.shared.features.profile

import com.lorlalin.shared.presentation.BaseView
import com.lorlalin.shared.features.profile.ProfileContract3.ProfileState
import app.viewmodel.StateRenderer

class ProfileLoadingObserver(private val baseView: BaseView): StateRenderer<ProfileState> {
    private var lastRenderedValue: Boolean? = null
    override fun render(state: ProfileState) {
        val newValue = state.isLoading
        val isFirstRender = lastRenderedValue == null
        val hasChanged = lastRenderedValue != newValue
        lastRenderedValue = newValue
        if (isFirstRender || hasChanged) {
            if (newValue) {
                baseView.showLoading()
            } else {
                baseView.hideLoading()
            }
        }
    }
}

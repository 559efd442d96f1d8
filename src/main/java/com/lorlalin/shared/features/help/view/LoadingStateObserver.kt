/*
 * Shows or hides the base loading indicator from the isLoading flag of each help state, calling
 * the base contract only when that flag changes.
 */
package com.lorlalin.shared.features.help.view

import app.viewmodel.StateRenderer

internal class LoadingStateObserver(private val view: HelpViewImpl) :
    StateRenderer<HelpView.StateModel> {

    private var lastLoadingState: Boolean? = null

    override fun render(state: HelpView.StateModel) {
        val newLoadingState = state.isLoading
        val previous = lastLoadingState
        lastLoadingState = newLoadingState

        // The first render always calls through since previous is null.
        if (previous != null && newLoadingState == previous) {
            return // no change → do nothing
        }

        if (newLoadingState) {
            view.baseContract.showLoading()
        } else {
            view.baseContract.hideLoading()
        }
    }
}

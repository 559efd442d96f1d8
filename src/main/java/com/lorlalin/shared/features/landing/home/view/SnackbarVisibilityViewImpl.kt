/*
 * Shows or dismisses a snackbar from ViewState.isShown and posts an OK event when its action is
 * tapped. render goes through a broadcaster whose renderer tracks only the last flag, not the
 * whole state. observe registers a lifecycle-bound observer for the one-off event.
 */
package com.lorlalin.shared.features.landing.home.view

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import app.dispatch.StateBroadcaster
import app.viewmodel.StateRenderer
import com.google.android.material.snackbar.Snackbar
import com.lorlalin.orderon.R
import com.lorlalin.shared.features.landing.home.view.SnackbarVisibilityView.SnackbarVisibilityEvent
import com.lorlalin.shared.features.landing.home.view.SnackbarVisibilityView.ViewState
import com.lorlalin.shared.util.SingleEventLiveData

class SnackbarVisibilityViewImpl(
    val snackbar: Snackbar
) : SnackbarVisibilityView {

    val events = SingleEventLiveData<SnackbarVisibilityEvent>()

    val renderer = StateBroadcaster<ViewState>().apply {
        renderers.add(object : StateRenderer<ViewState> {
            // Null before the first render, so the first state always acts on the snackbar.
            var lastShown: Boolean? = null

            override fun render(state: ViewState) {
                val shouldShow = state.isShown
                val previousShown = lastShown
                lastShown = shouldShow
                // Only react when the visibility flag has changed
                if (previousShown == null || shouldShow != previousShown) {
                    if (!snackbar.isShown && shouldShow) {
                        snackbar.show()
                    } else if (!shouldShow && snackbar.isShown) {
                        snackbar.dismiss()
                    }
                }
            }
        })
    }

    init {
        snackbar.setAction(R.string.mgn_button_okay) {
            // Dismiss
            events.value = SnackbarVisibilityEvent.OkClickedEvent
        }
    }

    override fun render(state: ViewState) = renderer.render(state)
    override fun observe(
        owner: LifecycleOwner,
        observer: Observer<SnackbarVisibilityEvent>
    ) = events.observe(owner, observer)

}

/*
 * Drives a Snackbar from a shown flag and publishes inputs through a SingleEventLiveData. render
 * passes each state to a StateBroadcaster. Its listener shows or dismisses the snackbar only when
 * the flag changes. The init block attaches the okay action.
 */
package com.lorlalin.shared.features.landing.home.view

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.google.android.material.snackbar.Snackbar
import com.lorlalin.orderon.R
import com.lorlalin.shared.features.landing.view.LandingClickListener
import com.lorlalin.shared.util.SingleEventLiveData
import app.viewmodel.StateRenderer
import app.dispatch.StateBroadcaster

class OrderLockerStatusMessageViewImpl(val snackbar: Snackbar) :
    OrderLockerStatusMessageView {
    override fun observe(
        owner: LifecycleOwner,
        observer: Observer<OrderLockerStatusMessageView.Input>
    ) {
        events.observe(owner, observer)
    }

    /**
     * Declared before the init block, so it is already set when init passes this to the click
     * listener.
     */
    val events = SingleEventLiveData<OrderLockerStatusMessageView.Input>()
    private val broadcaster: StateBroadcaster<OrderLockerStatusMessageView.ViewState> = run {
        val impl = StateBroadcaster<OrderLockerStatusMessageView.ViewState>()

        impl.listeners.add(object : StateRenderer<OrderLockerStatusMessageView.ViewState> {
            private var lastIsShown: Boolean? = null
            override fun render(state: OrderLockerStatusMessageView.ViewState) {
                val isShown = state.isShown
                val previous = lastIsShown

                lastIsShown = isShown

                // Only isShown is compared. For example, the states true, true, false give one
                // show and one dismiss, and the first state always goes through.
                if (previous == null || isShown != previous) {
                    val isSnackbarCurrentlyShown = snackbar.isShown()

                    // toggle if needed
                    if (!isSnackbarCurrentlyShown && isShown) {
                        snackbar.show()
                    } else if (!isShown && snackbar.isShown()) {
                        snackbar.dismiss()
                    }
                }
            }
        })

        return@run impl
    }

    init {
        snackbar.setAction(R.string.mgn_button_okay, LandingClickListener(14, this))
    }

    override fun render(state: OrderLockerStatusMessageView.ViewState) {
        broadcaster.render(state)
    }
}

/*
 * Shows or hides a GuestViewPart through its visibility and turns taps on its registration child
 * into a RegisterClicked event. The renderer and the click listener are both set up once, while
 * the broadcaster field initializes during construction.
 */
package com.lorlalin.shared.features.landing.home.view

import android.view.View
import com.lorlalin.orderon.R
import app.viewmodel.BaseEventViewModel
import app.viewmodel.StateRenderer
import app.viewmodel.ViewModelContract
import app.dispatch.StateBroadcaster

interface GuestView : ViewModelContract<GuestView.Model, GuestView.Input> {
    data class Model(val isVisible: Boolean)

    sealed class Input {
        object Dismiss : Input()
        object RegisterClicked : Input()
        object LoginClicked : Input()
    }

    class Impl(part: GuestViewPart) : BaseEventViewModel<Model, Input>(), GuestView {
        private val broadcaster = StateBroadcaster<Model>().apply {
            // Resolved once at construction, before any state arrives, so the click listener below
            // is attached for as long as this Impl lives.
            val view = part.findViewById<View>(R.id.registration)
            listeners.add(object : StateRenderer<Model> {
                private var lastState: Model? = null

                override fun render(state: Model) {
                    val previous = lastState
                    lastState = state

                    if (previous == null || state != previous) {
                        // GONE rather than INVISIBLE, so a hidden panel takes up no layout space.
                        part.visibility = if (state.isVisible) View.VISIBLE else View.GONE
                    }
                }
            })

            // Clicks on the registration view ask to register (brands.ClickDispatcher's kind 13,
            // moved here).
            view.setOnClickListener { sendEvent(Input.RegisterClicked) }
        }

        override val renderer: StateRenderer<Model>
            get() = broadcaster
    }
}

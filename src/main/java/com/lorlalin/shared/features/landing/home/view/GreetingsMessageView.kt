/*
 * Writes a greeting and an optional supporting line from a Model into TextViews found under a root
 * view. The renderer the view-model framework uses is a StateBroadcaster. Its only listener writes
 * both texts.
 */
package com.lorlalin.shared.features.landing.home.view

import android.view.View
import android.widget.TextView
import com.lorlalin.orderon.R
import app.viewmodel.BaseEventViewModel
import app.viewmodel.StateRenderer
import app.viewmodel.ViewModelContract
import app.dispatch.StateBroadcaster

interface GreetingsMessageView : ViewModelContract<GreetingsMessageView.Model, Any> {
    data class Model(val greetings: String, val greetingSupportingText: String, val isGuest: Boolean)

    class Impl(root: View) : BaseEventViewModel<Model, Any>(), GreetingsMessageView {

        private val greetingsText = root.findViewById<TextView>(R.id.greetings)
        /**
         * Looked up as nullable, so a layout without a supportingText view still works; the write
         * below uses a safe call for that reason.
         */
        private val supportingText = root.findViewById<TextView?>(R.id.supportingText)

        private val broadcaster = StateBroadcaster<Model>().apply {
            listeners.add(object : StateRenderer<Model> {
                private var lastState: Model? = null

                override fun render(state: Model) {
                    val previous = lastState
                    lastState = state

                    // Data-class equality skips the writes when an identical Model arrives again,
                    // while the first state always renders.
                    if (previous == null || state != previous) {
                        greetingsText.text = state.greetings
                        supportingText?.text = state.greetingSupportingText
                    }
                }
            })
        }

        override val renderer: StateRenderer<Model>
            get() = broadcaster
    }
}

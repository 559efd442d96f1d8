package com.lorlalin.shared.features.registration.signup_options

import android.view.View
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import app.viewmodel.EventObserver
import app.viewmodel.LiveEventSink
import app.viewmodel.StateRenderer
import com.lorlalin.orderon.R

/**
 * The sign-up options screen's view: each button sends its [Event] (the mapper turns it into a
 * view-model action or a controller output), and the view model's state arrives as the [Model].
 */
interface SignUpOptionsView : EventObserver<SignUpOptionsView.Event>, StateRenderer<SignUpOptionsView.Model> {

    enum class Event { SelectOption, Close, Back, Terms, Guest, Privacy, Login }

    // signUpOptionSecureText: whether the guest option is shown.
    data class Model(val signUpOptionSecureText: Boolean)

    class Binder(private val root: View) : SignUpOptionsView {
        private val events = LiveEventSink<Event>()

        init {
            // The guest button creates a guest (SelectOption); the others navigate.
            mapOf(
                R.id.label_proceed_as_guest to Event.SelectOption, R.id.btn_close to Event.Close,
                R.id.btn_sign_up to Event.Back, R.id.btn_sign_in to Event.Login,
                R.id.btn_google to Event.Privacy, R.id.btn_facebook to Event.Terms, R.id.btn_open_id to Event.Guest
            ).forEach { (id, event) -> root.findViewById<View>(id).setOnClickListener { events.send(event) } }
        }

        override fun observe(lifecycleOwner: LifecycleOwner, observer: Observer<Event>) =
            events.observe(lifecycleOwner, observer)

        override fun render(model: Model) {
            root.findViewById<View>(R.id.label_proceed_as_guest).visibility =
                if (model.signUpOptionSecureText) View.VISIBLE else View.GONE
        }
    }
}

/*
 * Shows a banner whose details button reports an Accepted event. Each click goes both to lifecycle
 * observers of the LiveEventSink and to an optional plain listener, in that order. render() shows
 * or hides the whole banner from the state.
 */
package com.lorlalin.shared.features.landing.home.terms_and_cond

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import viewattrs.readLayoutResId
import app.viewmodel.EventSink
import app.viewmodel.LiveEventSink
import com.lorlalin.orderon.R
import com.lorlalin.shared.util.setOnClick
import com.lorlalin.shared.util.setVisibilityOr

class TermsAndConditionsBannerViewImpl(
    context: Context,
    attrs: AttributeSet?
) : ConstraintLayout(context, attrs, 0),
    TermsAndConditionsView, EventSink<TermsAndConditionsView.TermsAndConditionsEvent> {

    private var listener: ((TermsAndConditionsView.TermsAndConditionsEvent) -> Unit)? = null
    private val eventSink: LiveEventSink<TermsAndConditionsView.TermsAndConditionsEvent> =
        LiveEventSink()

    init {
        // The layout id read from the attributes replaces the default banner layout when present.
        View.inflate(context, readLayoutResId(attrs) ?: R.layout.view_banner_accept_loyalty_terms_and_cond, this)
        findViewById<TextView>(R.id.btn_view_details)?.apply {
            setOnClick {
                val accept = TermsAndConditionsView.TermsAndConditionsEvent.Accepted
                send(accept)
                // The listener is read at click time, so one set after inflation is still called.
                listener?.invoke(accept)
            }
        }
    }

    override fun send(event: TermsAndConditionsView.TermsAndConditionsEvent) = eventSink.send(event)

    /**
     * Replaces any earlier listener; passing null stops the direct callback while observers keep
     * receiving events.
     */
    override fun setListener(listener: ((TermsAndConditionsView.TermsAndConditionsEvent) -> Unit)?) {
        this.listener = listener
    }

    /**
     * A hidden banner is GONE, so it takes no space in the layout.
     */
    override fun render(state: TermsAndConditionsView.TermsAndConditionsState) =
        setVisibilityOr(View.GONE, state.isVisible)


    override fun observe(owner: LifecycleOwner, observer: Observer<TermsAndConditionsView.TermsAndConditionsEvent>) =
        eventSink.observe(owner, observer)
}

/*
 * Holds the help screen's widgets, fans each rendered state out to a loading renderer and a
 * visibility renderer, and turns ticket taps and feedback submits into events. Events go into a
 * LiveEventSink that lifecycle owners subscribe to through observe, while render only hands state
 * to the broadcaster. Every widget is nullable, so a missing view leaves its feature unwired.
 */
package com.lorlalin.shared.features.help.view

import android.view.View
import android.widget.LinearLayout
import android.widget.ScrollView
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.lorlalin.orderon.R
import com.lorlalin.shared.features.rateApp.RateAppExpandableView
import com.lorlalin.shared.presentation.BaseView
import com.lorlalin.shared.presentation.widget.GraphicResourceView
import com.lorlalin.shared.util.onClick
import app.dispatch.StateBroadcaster
import app.viewmodel.EventSink
import app.viewmodel.LiveEventSink

internal class HelpViewImpl(
    val rateAppView: RateAppExpandableView?,
    scrollView: ScrollView?,
    ticketsLayout: LinearLayout?,
    graphicView: GraphicResourceView?,
    val baseContract: BaseView
) : HelpView, EventSink<HelpView.HelpViewEvent> {

    /**
     * Exposed as View; ContentVisibilityObserver only changes their visibility.
     */
    val scrollView: View? = scrollView
    val ticketsLayout: View? = ticketsLayout
    val graphicView: View? = graphicView
    val events = LiveEventSink<HelpView.HelpViewEvent>()
    private val stateBroadcaster = StateBroadcaster<HelpView.StateModel>()
        .apply {
            listeners += LoadingStateObserver(this@HelpViewImpl)
            listeners += ContentVisibilityObserver(this@HelpViewImpl)
        }

    init {
        // Both buttons are looked up inside ticketsLayout; if it is null or lacks the id, that tap
        // sends no event.
        val clickViewMyTickets: View? = ticketsLayout?.findViewById(R.id.view_my_tickets)
        val clickCreateNewTicket: View? = ticketsLayout?.findViewById(R.id.create_new_ticket)

        // Feedback submitted in the rate-app widget reaches send through FeedbackSubmitListener.
        rateAppView?.clickListener = FeedbackSubmitListener(this)

        clickViewMyTickets?.onClick {
            send(HelpView.HelpViewEvent.ViewMyTicketsEvent)
        }
        clickCreateNewTicket?.onClick {
            send(HelpView.HelpViewEvent.CreateNewTicketEvent)
        }
    }

    override fun send(event: HelpView.HelpViewEvent) {
        events.send(event)
    }

    override fun render(state: HelpView.StateModel) {
        stateBroadcaster.render(state)
    }

    override fun observe(owner: LifecycleOwner, observer: Observer<HelpView.HelpViewEvent>) {
        events.observe(owner, observer)
    }
}

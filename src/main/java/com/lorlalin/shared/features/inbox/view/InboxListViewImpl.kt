/*
 * Custom FrameLayout that draws the inbox ViewState and sends user events through a LiveEventSink.
 * Item clicks from InboxListAdapter and button clicks from the empty view's NoContentView both
 * become InboxListEvents on that one relay, and observe lets a lifecycle owner receive them.
 * render decides between the spinner, the empty message and the list, then hands the items to the
 * adapter.
 */
package com.lorlalin.shared.features.inbox.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lorlalin.orderon.R
import com.lorlalin.shared.features.content.NoContentView
import com.lorlalin.shared.presentation.BaseView
import com.lorlalin.shared.util.setVisibilityOr
import app.viewmodel.EventSink
import app.viewmodel.LiveEventSink
import com.lorlalin.shared.features.inbox.view.InboxListView.InboxListEvent
import com.lorlalin.shared.features.inbox.view.InboxListView.ViewState

class InboxListViewImpl(context: Context, attrs: AttributeSet) : FrameLayout(context, attrs, 0),
    InboxListView,
    EventSink<InboxListEvent> {

    private val eventRelay = LiveEventSink<InboxListEvent>()

    /**
     * The host context is used for showLoading and hideLoading only when it is a BaseView.
     * Otherwise those calls are skipped.
     */
    private val baseContract by lazy {
        context as? BaseView
    }
    private val adapter = InboxListAdapter {
        send(InboxListEvent.OnInboxItemClickedEvent(it))
    }

    /**
     * Kotlin runs property initializers and init blocks in declaration order, so this inflation
     * must come before the findViewById properties below. Moved after them, those lookups would
     * return null.
     */
    init {
        View.inflate(context, R.layout.view_inbox_list, this)
    }

    private val emptyView = findViewById<View>(R.id.empty_view)
    private val recyclerView = findViewById<RecyclerView>(R.id.rv_inbox_list)?.apply {
        layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        adapter = this@InboxListViewImpl.adapter
    }
    /**
     * This stays null unless the inflated empty_view is a NoContentView, and in that case no CTA
     * events or message rendering happen.
     */
    private val contentView = emptyView as? NoContentView

    init {
        // Only a ButtonClicked output is forwarded, as CtaClicked. Any other output from the empty
        // view is ignored.
        contentView?.setOutputListener {
            if (it == NoContentView.NoContentOutput.ButtonClicked)
                eventRelay.send(InboxListEvent.CtaClicked)
        }
    }

    override fun send(event: InboxListEvent) {
        eventRelay.send(event)
    }

    override fun observe(owner: LifecycleOwner, observer: Observer<InboxListEvent>) {
        eventRelay.observe(owner, observer)
    }

    override fun render(state: ViewState) {
        // Guests never see the spinner, because their screen shows the log-in message instead of a
        // list.
        when (state.isLoading && !state.isGuest) {
            true -> {
                baseContract?.showLoading()
            }
            else -> {
                baseContract?.hideLoading()
            }
        }

        val size = state.list.size

        // This is measured before submitList changes the adapter. For example, 3 shown and 4
        // incoming scrolls to the top, while 3 shown and 3 different incoming does not.
        val isNewItemsAdded = size != adapter.itemCount

        // A guest always sees the empty view. Anyone else sees it only for an empty list once
        // loading has finished, so the message does not flash during a fetch.
        val isEmpty = state.isGuest || (state.list.isEmpty() && !state.isLoading)

        emptyView?.let {
            it.setVisibilityOr(View.GONE, isEmpty)

            contentView?.render(
                NoContentView.NoContentViewState(
                    message = it.resources.getString(if (state.isGuest) R.string.mgn_inbox_list_empty_guest else R.string.mgn_inbox_list_empty),
                    btnTitle = it.resources.getString(if (state.isGuest) R.string.mgn_inbox_list_log_in_cta else R.string.mng_inbox_list_order_now_cta),
                    isVisible = isEmpty
                )
            )
        }

        // While a fetch is running with no items yet, both the list and the empty view are hidden
        // and only the spinner shows.
        recyclerView?.setVisibilityOr(View.GONE, state.list.isNotEmpty() && !state.isGuest)

        adapter.submitList(state.list)

        if (isNewItemsAdded) {
            recyclerView?.scrollToPosition(0)
        }
    }
}

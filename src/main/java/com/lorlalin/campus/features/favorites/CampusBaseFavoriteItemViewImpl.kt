/*
 * A favorites list view that turns user actions into events and draws the view states passed to
 * it. Clicks from the adapter and from the guest and empty placeholders all go through send into
 * eventSource, which observers subscribe to through observe. render hands each state to a
 * FavoriteListStateRenderer, which switches the guest, empty, content and list views and fills the
 * adapter that this view owns.
 */
package com.lorlalin.campus.features.favorites

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lorlalin.orderon.R
import com.lorlalin.shared.data.ui.FavoriteOrderItem
import com.lorlalin.shared.features.content.NoContentView
import com.lorlalin.shared.features.favorites.view.FavoriteListAdapter as FavoriteItemAdapter
import com.lorlalin.shared.features.favorites.view.FavoriteItemView
import app.viewmodel.EventSink
import app.viewmodel.LiveEventSink
import com.ethanhua.skeleton.RecyclerViewSkeletonScreen

/**
 * Pattern: View
 */
class CampusBaseFavoriteItemViewImpl(context: Context, attrs: AttributeSet?) :
    FrameLayout(context, attrs, 0),
    FavoriteItemView,
    EventSink<FavoriteItemView.Event>,
    FavoriteItemAdapter.Listener {

    /**
     * Every event passes through this source; send and observe only wrap it.
     */
    val eventSource = LiveEventSink<FavoriteItemView.Event>(0)

    /**
     * These views are looked up once in init and are null if the layout lacks the id. The renderer
     * changes their visibility from outside this class.
     */
    val recyclerView: RecyclerView?
    val guestView: View?
    val emptyView: View?
    val contentView: View?
    val adapter: FavoriteItemAdapter

    /**
     * Kept here so the renderer can tell whether a loading skeleton is already showing and can
     * hide it once loading ends.
     */
    var skeletonPlaceholder: RecyclerViewSkeletonScreen? = null

    init {
        inflate(context, R.layout.view_favorite_items, this)
        recyclerView = findViewById(R.id.list)
        guestView = findViewById(R.id.guest_view)
        emptyView = findViewById(R.id.empty_view)
        contentView = findViewById(R.id.content_view)
        // The adapter takes this view as its callbacks, so item clicks come back through
        // onOrderNow and onRemoveItem.
        adapter = FavoriteItemAdapter(this)
        recyclerView?.apply {
            layoutManager = LinearLayoutManager(context)
            adapter = this@CampusBaseFavoriteItemViewImpl.adapter
        }

        // The placeholders report button clicks only when they are NoContentView instances; any
        // other output is dropped.
        val guest = guestView as? NoContentView
        guest?.setOutputListener {
            if (it == NoContentView.NoContentOutput.ButtonClicked) {
                send(FavoriteItemView.Event.GuestButtonClicked)
            }
        }
        val empty = emptyView as? NoContentView
        empty?.setOutputListener {
            if (it == NoContentView.NoContentOutput.ButtonClicked) {
                send(FavoriteItemView.Event.EmptyButtonClicked)
            }
        }

        // Layout preview shows the skeleton list
        if (isInEditMode) {
            val builder = RecyclerViewSkeletonScreen.Builder(recyclerView)
            builder.adapter(adapter)
            builder.count(1)
            builder.load(R.layout.favorite_item_skeleton)
            skeletonPlaceholder = builder.show()
        }
    }

    override fun onOrderNow(item: FavoriteOrderItem) {
        send(FavoriteItemView.Event.OrderItem(item))
    }

    override fun onRemoveItem(item: FavoriteOrderItem) {
        send(FavoriteItemView.Event.RemoveItem(item))
    }

    override fun send(event: FavoriteItemView.Event) {
        eventSource.send(event)
    }

    /**
     * The dispatcher forwards the state to the renderer registered on it, and that renderer makes
     * the actual view changes.
     */
    override fun render(state: FavoriteItemView.ViewState) {
        val dispatcher = FavoriteStateDispatcher()
        val renderer = FavoriteListStateRenderer(this)
        dispatcher.listeners.add(renderer)
        dispatcher.render(state)
    }

    override fun observe(owner: LifecycleOwner, observer: Observer<FavoriteItemView.Event>) {
        eventSource.observe(owner, observer)
    }
}

/*
 * Renders order history state onto Android views and turns user actions into events. Built from a
 * BindingContract of views, it sets up the history list and the optional skeleton list in init,
 * with both sharing one adapter. Each render stores the state, picks which of the guest, skeleton,
 * empty and content views shows, sets the empty message, and hands a new HistoryState to the
 * adapter. Toolbar navigation, the empty and guest buttons, and the scroll listener turn user
 * actions into events through sendEvent.
 */
package com.lorlalin.shared.features.history.contracts

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lorlalin.orderon.R
import com.lorlalin.shared.base.ToolbarSimple
import com.lorlalin.shared.features.content.NoContentView
import com.lorlalin.shared.features.history.OrderHistoryAdapter
import com.lorlalin.shared.features.history.OrderHistoryFragment
import com.lorlalin.shared.features.history.OrderHistorySpacingDecoration
import com.lorlalin.shared.presentation.BaseView
import com.lorlalin.shared.presentation.widget.GraphicResourceView
import com.lorlalin.shared.util.CustomSkeletonScreen
import com.lorlalin.shared.util.toCustomSkeletonScreen
import com.lorlalin.shared.util.setGone
import com.lorlalin.shared.util.setVisible
import app.viewmodel.BaseEventViewModel
import com.lorlalin.shared.features.history.contracts.OrderHistoryMviView.Event
import com.lorlalin.shared.features.history.contracts.OrderHistoryMviView.StateModel

class OrderHistoryMviViewImpl(
    val bindingContract: BindingContract,
    historyDecoration: OrderHistorySpacingDecoration,
    private val baseContract: BaseView,
    val paginationState: OrderHistoryFragment.OrderHistoryStatus
) : BaseEventViewModel<OrderHistoryMviView.StateModel, OrderHistoryMviView.Event>(), OrderHistoryMviView {

    /**
     * Last rendered state, null until the first render; the scroll listener reads it for the rate
     * page offset.
     */
    var state: StateModel? = null

    private val context = bindingContract.root.context
    /**
     * One adapter serves both the history list and the skeleton recycler, so every state change
     * reaches both.
     */
    private val adapter = OrderHistoryAdapter()
    /**
     * Set in init only when skeletonRecycler is present; render calls it only once it is set.
     */
    private lateinit var skeletonRecyclerScreen: CustomSkeletonScreen

    override fun render(state: StateModel) {
        this.state = state
        (bindingContract.emptyView as? NoContentView)?.setGraphicResourceType(if (state.showOnlyFavorites) {
            GraphicResourceView.GraphicResourceType.FAVORITE_ITEMS
        } else {
            GraphicResourceView.GraphicResourceType.ORDER_HISTORY
        })

        // While the skeleton shows, the loading indicator is always hidden so the two never appear
        // together; otherwise isLoading alone decides.
        if (state.isShowingSkeleton) {
            if (::skeletonRecyclerScreen.isInitialized) skeletonRecyclerScreen.show()
            baseContract.hideLoading()
        } else {
            if (::skeletonRecyclerScreen.isInitialized) skeletonRecyclerScreen.hide()
            if (state.isLoading) {
                baseContract.showLoading()
            } else {
                baseContract.hideLoading()
            }
        }

        val skeletonRecycler = bindingContract.skeletonRecycler
        val contentView = bindingContract.contentView
        val guestView = bindingContract.guestView
        val emptyView = bindingContract.emptyView
        // Branch order sets precedence: guest beats skeleton, and skeleton beats an empty list. A
        // guest with orders sees only the guest view, and a skeleton state with no orders shows
        // the skeleton, not the empty view.
        when {
            state.isGuest -> {
                emptyView?.setGone()
                contentView?.setGone()
                skeletonRecycler?.setGone()
                guestView?.setVisible()
            }
            state.isShowingSkeleton -> {
                guestView?.setGone()
                emptyView?.setGone()
                contentView?.setGone()
                skeletonRecycler?.setVisible()
            }
            state.orders.isEmpty() -> {
                skeletonRecycler?.setGone()
                contentView?.setGone()
                guestView?.setGone()
                emptyView?.setVisible()
            }
            else -> {
                guestView?.setGone()
                emptyView?.setGone()
                contentView?.setVisible()
                skeletonRecycler?.setGone()
            }
        }

        // A load failure outranks favourites, so a failed load while showing only favourites still
        // gets the error text.
        if (state.isOrdersLoadingFailed) {
            (emptyView as? NoContentView)?.setMessage(context.getString(R.string.mgn_history_error_failed_to_load))
        } else if (state.showOnlyFavorites) {
            (emptyView as? NoContentView)?.setMessage(context.getString(R.string.mgn_history_label_empty_favorites_view_description))
        } else {
            (emptyView as? NoContentView)?.setMessage(context.getString(R.string.mgn_history_label_empty_view_description))
        }
        // Fields are passed by position, so their order must match the HistoryState constructor.
        adapter.state = OrderHistoryAdapter.HistoryState(
            state.showOnlyFavorites,
            state.showFavoritesIcon,
            state.rateState,
            state.orders,
            state.isDeliveryEnabled
        )
        // The full refresh is posted to the list's message queue, so it runs after render returns
        // rather than inside it.
        bindingContract.historyRecycler.post {
            adapter.notifyDataSetChanged()
        }
    }

    /**
     * The property initializers above run first, so the adapter already exists when it is attached
     * here.
     */
    init {
        bindingContract.toolbar?.setNavigationOnClickListener {
            sendEvent(Event.Dismiss)
        }
        (bindingContract.emptyView as? NoContentView)?.setOutputListener {
            when (it) {
                // The empty view's button closes the screen instead of reloading.
                NoContentView.NoContentOutput.ButtonClicked -> sendEvent(Event.Dismiss)
            }
        }
        (bindingContract.guestView as? NoContentView)?.setOutputListener {
            // The guest view's button asks for a retry.
            when (it) {
                is NoContentView.NoContentOutput.ButtonClicked -> sendEvent(Event.Retry)
            }
        }
        adapter.listener = OrderHistoryIntentRouter(this)
        with(bindingContract.historyRecycler) {
            // The binding's manager may be null; only a non-null one gets the paging scroll
            // listener below.
            layoutManager = bindingContract.linearLayoutManager
            addItemDecoration(historyDecoration)
            adapter = this@OrderHistoryMviViewImpl.adapter
            
            bindingContract.linearLayoutManager?.let { manager ->
                addOnScrollListener(OrderHistoryScrollListener(manager, this@OrderHistoryMviViewImpl))
            }
        }
        bindingContract.skeletonRecycler?.apply {
            // The skeleton list gets its own vertical manager, because one layout manager cannot
            // be attached to two RecyclerViews.
            layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
            addItemDecoration(historyDecoration)
            adapter = this@OrderHistoryMviViewImpl.adapter
            
            // The skeleton screen shows three placeholder rows from the skeleton layout, with a
            // 1500 shimmer duration and angle 0, wrapped as the custom screen that render toggles.
            val skeletonBuilder = com.ethanhua.skeleton.RecyclerViewSkeletonScreen.Builder(this)
            skeletonBuilder.adapter(this@OrderHistoryMviViewImpl.adapter)
            skeletonBuilder.load(R.layout.skeleton_item_order_history)
            skeletonBuilder.duration(1500)
            skeletonBuilder.angle(0)
            skeletonBuilder.color(R.color.shimmer_color_20)
            skeletonBuilder.count(3)
            skeletonRecyclerScreen = skeletonBuilder.toCustomSkeletonScreen()
        }
    }

    /**
     * Groups the views this class drives; root and historyRecycler are required, and for any null
     * view the steps that touch it are skipped.
     */
    data class BindingContract(
        val root: ViewGroup,
        val toolbar: ToolbarSimple?,
        val emptyView: View?,
        val guestView: View?,
        val contentView: View?,
        val skeletonRecycler: RecyclerView?,
        val historyRecycler: RecyclerView,
        val linearLayoutManager: LinearLayoutManager?
    )

}

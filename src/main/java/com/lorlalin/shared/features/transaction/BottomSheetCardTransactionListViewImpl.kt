/*
 * Shows a list of card transactions inside a bottom sheet whose peek height is a percentage of the
 * screen height, read from a layout attribute. Construction reads that attribute, inflates the
 * layout and connects the RecyclerView to the adapter and a pagination scroll listener. The first
 * render finds the sheet behavior in the enclosing CoordinatorLayout and configures it. Every
 * render then replaces the adapter's items and shows the activity's loading indicator, a skeleton
 * placeholder or neither. Actions passed to send reach the observers registered through observe.
 */
package com.lorlalin.shared.features.transaction

import android.content.Context
import android.content.res.Resources
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.lorlalin.orderon.R
import com.lorlalin.shared.features.checkout.dialogs.clamp
import com.lorlalin.shared.features.checkout.dialogs.transactionListAttrs
import com.lorlalin.shared.presentation.BaseView
import com.lorlalin.shared.util.findActivity
import com.lorlalin.shared.util.totalWidth

import app.viewmodel.EventSink
import app.viewmodel.LiveEventSink
import paging.LoadStatus
import com.ethanhua.skeleton.RecyclerViewSkeletonScreen
import app.wiring.SharedApplication

class BottomSheetCardTransactionListViewImpl(
    context: Context,
    set: AttributeSet?,
) : FrameLayout(context, set, 0), TransactionListContract,
    EventSink<TransactionListContract.ListAction> {
    private val events = LiveEventSink<TransactionListContract.ListAction>()
    private val numberFormatter = SharedApplication.INSTANCE.serviceFactory.getNumberFormatter(context)

    private val adapter by lazy {
        CardTransactionListAdapter(numberFormatter)
    }

    val viewHolder: ViewHolder
    /**
     * Percentage of the screen height used as the sheet's peek height. It is 50 unless the layout
     * attribute overrides it.
     */
    private var peekPercent = 50

    /**
     * Null when the hosting activity is not a BaseView, in which case the loading indicator calls
     * in render do nothing.
     */
    private val baseContract: BaseView? by lazy {
        (context.findActivity() as? BaseView)
    }

    private var fullHeight = false

    init {
        val layoutManager = LinearLayoutManager(context)
        // The scroll listener and the list share this single layout manager instance.
        val transactionScrollListener = TransactionPaginationListener(this, layoutManager)
        // Attributes are read before inflation, so peekPercent and fullHeight are already set when
        // the first render runs; recycle must follow the reads.
        context.theme.obtainStyledAttributes(
            set,
            transactionListAttrs,
            0,
            0
        ).apply {
            peekPercent = getInt(0, 50)
            // The value passes through clamp with bounds 10 and 100, and only a result of exactly
            // 100 marks the sheet as full height.
            peekPercent = clamp(peekPercent, 10, 100)
            fullHeight = (peekPercent == 100)
            recycle()
        }
        val view = inflate(context, R.layout.view_card_transaction_list, this)
        viewHolder = ViewHolder(view)
        viewHolder.transactionList?.apply {
            this.layoutManager = layoutManager
            adapter = this@BottomSheetCardTransactionListViewImpl.adapter
            addOnScrollListener(transactionScrollListener)
        }
    }

    var shimmerLoader: RecyclerViewSkeletonScreen? = null

    var loadStatus: LoadStatus? = null

    class ViewHolder(view: View) {
        val arrow: ImageView? by lazy {
            view.findViewById(R.id.card_transaction_list_arrow)
        }
        val transactionTitle: TextView? by lazy {
            view.findViewById(R.id.card_transaction_title)
        }
        val transactionList: RecyclerView? by lazy {
            view.findViewById(R.id.rv_card_transaction_list)
        }
        val summary: View? by lazy {
            view.findViewById(R.id.card_transaction_summary)
        }
    }

    lateinit var bsbTransactions: BottomSheetBehavior<View>

    override val isLoading: Boolean
        get() = fullHeight

    override fun send(event: TransactionListContract.ListAction) = events.send(event)

    // A full-height sheet snaps back open when dragged.
    val isDragEnabled: Boolean
        get() = fullHeight

    /**
     * Changes only the flag; a peek height already given to the sheet is not recomputed.
     */
    fun setFullHeight(fullHeight: Boolean) {
        this.fullHeight = fullHeight
    }

    override fun render(state: TransactionListContract.Model) {
        // Setup runs once, because later renders find the behavior already initialized.
        if (! ::bsbTransactions.isInitialized) {
            // Walk up to the view that is the direct child of the CoordinatorLayout
            var view: View = this
            // Climbs the tree until the current view's parent is the CoordinatorLayout.
            // BottomSheetBehavior.from needs that direct child and throws if its layout params
            // hold no BottomSheetBehavior.
            while (true) {
                val behaviorView = when (val parent = view.parent) {
                    is CoordinatorLayout -> view
                    else -> {
                        view = parent as View
                        continue
                    }
                }
                bsbTransactions = BottomSheetBehavior.from(behaviorView)
                bsbTransactions.addBottomSheetCallback(TransactionBottomSheetCallback(this))
                // For example, peekPercent 50 on a 2000 px tall screen gives 0.5 × 2000 = 1000 px.
                // System display metrics measure the whole screen, not the window.
                val fraction = peekPercent / 100.0
                val peekHeight = (fraction * Resources.getSystem().displayMetrics.heightPixels).toInt()
                bsbTransactions.setPeekHeight(peekHeight, true)
                bsbTransactions.isHideable = false
                val screenHeight = (Resources.getSystem().displayMetrics.heightPixels)
                minimumHeight = screenHeight
                // Sets the title's end margin to the arrow's total width, or keeps the current
                // margin when there is no arrow. Reassigning layoutParams requests a new layout.
                viewHolder.transactionTitle?.apply {
                    val lp = this.layoutParams as ViewGroup.MarginLayoutParams
                    val mEnd = viewHolder.arrow?.totalWidth ?: lp.marginEnd
                    lp.marginEnd = mEnd
                    layoutParams = lp
                }
                // The sheet opens expanded whatever its peek height.
                bsbTransactions.state = BottomSheetBehavior.STATE_EXPANDED
                break
            }
        }

        val list = state.listState.list
        // Items are replaced wholesale and the whole list is redrawn, so each render shows exactly
        // the model's list.
        adapter.run {
            items.clear()
            items.addAll(list)
            notifyDataSetChanged()
        }
        val status = state.listState.pagination
        // When a non-empty list is fetching more, the activity's loading indicator is shown rather
        // than the skeleton.
        if (list.isNotEmpty() && status is LoadStatus.Loading) {
            baseContract?.showLoading()
        } else {
            // An empty list while loading shows six shimmering skeleton rows. The null check stops
            // repeated renders from building a second skeleton.
            if (list.isEmpty() && state.isLoading) {
                if (shimmerLoader == null) {
                    shimmerLoader = RecyclerViewSkeletonScreen.Builder(viewHolder.transactionList)
                        .adapter(adapter)
                        .count(6)
                        .shimmer(true)
                        .load(R.layout.item_transaction_skeleton)
                        .show()
                }
            } else {
                // Every other case clears both indicators and drops the skeleton, so the next
                // empty load builds a new one.
                baseContract?.hideLoading()
                shimmerLoader?.hide()
                shimmerLoader = null
            }
        }
        // Stored after the UI update, recording the pagination status of the state just rendered.
        loadStatus = status
    }

    override fun observe(owner: LifecycleOwner, observer: Observer<TransactionListContract.ListAction>) =
        events.observe(owner, observer)
}

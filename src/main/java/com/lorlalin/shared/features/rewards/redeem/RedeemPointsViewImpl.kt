/*
 * Displays a list of items that can be bought with points inside a constraint layout, inflating
 * either a layout named in the attributes or a default one. render takes a ViewState and switches
 * between a skeleton loading placeholder, an empty view and a list split into items the user can
 * afford now and items that need more points. Item clicks from RedeemItemsAdapter and the empty
 * view's button are turned into RedeemEvent values posted on events. The adapter and skeleton are
 * built once in init, so render can be called again with each new state.
 */
package com.lorlalin.shared.features.rewards.redeem

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lorlalin.orderon.R
import com.lorlalin.shared.data.ui.RedeemItem
import com.lorlalin.shared.features.content.NoContentView
import com.lorlalin.shared.features.content.NoContentViewImpl
import com.lorlalin.shared.util.CustomSkeletonScreen
import com.lorlalin.shared.util.SingleEventLiveData
import com.lorlalin.shared.util.createShownSkeletonScreen
import com.lorlalin.shared.util.setGone
import com.lorlalin.shared.util.setVisible
import app.viewmodel.ViewModelContract
import attributes.AttributeReader
import com.lorlalin.shared.features.rewards.redeem.ViewState

public class RedeemPointsViewImpl(context: Context, attrs: AttributeSet?) :
    ConstraintLayout(context, attrs, 0), ViewModelContract<ViewState, RedeemEvent> {

    /**
     * Receives item selections and the dismiss event; both are assigned directly through value.
     */
    val events = SingleEventLiveData<RedeemEvent>()

    private val holder: ViewHolder
    private val adapter: RedeemItemsAdapter
    private val skeletonScreen: CustomSkeletonScreen

    init {
        // A layout given in the attributes takes the place of the default one
        val view = View.inflate(
            context,
            AttributeReader.getLayoutResId(this, attrs) ?: R.layout.view_redeem_available_points,
            this
        )
        holder = ViewHolder(view)
        // The click callback is this view's own method, so a tap on a row becomes an
        // OnRedeemItemSelectedEvent.
        adapter = RedeemItemsAdapter(context, ::onRedeemItemClick)

        // The real adapter is attached before the skeleton binds, because the skeleton takes over
        // the list and is given this adapter to put back when it is hidden.
        val recyclerView = holder.recyclerView.value.apply {
            layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
            adapter = this@RedeemPointsViewImpl.adapter
        }

        // Five placeholder rows of the skeleton layout are shown at once, so the list looks like
        // it is loading until the first non-loading render hides them.
        skeletonScreen = com.ethanhua.skeleton.Skeleton.bind(recyclerView).apply {
            adapter(this@RedeemPointsViewImpl.adapter)
            load(R.layout.list_item_redeem_item_skeleton)
            duration(1500)
            angle(0)
            count(5)
        }.show().createShownSkeletonScreen()

        (holder.emptyView.value as? NoContentView)?.setOutputListener { output ->
            if (output == NoContentView.NoContentOutput.ButtonClicked) {
                events.value = RedeemEvent.OnDismiss
            }
        }
    }

    private fun onRedeemItemClick(redeemItem: RedeemItem) {
        events.value = RedeemEvent.OnRedeemItemSelectedEvent(redeemItem)
    }

    override fun render(state: ViewState) {
        val screen = skeletonScreen

        when {
            // While loading, the list stays visible and the empty view is hidden, because the
            // skeleton rows are drawn inside the list.
            state.isLoading -> {
                // Show loading state
                holder.emptyView.value?.setGone()
                holder.recyclerView.value.setVisible()
                screen.show()
            }

            else -> {
                screen.hide()
                // Check for empty state
                val items = state.items
                // Only an empty non-null list shows the empty view; a null list falls through to
                // the list branch and ends up as an empty adapter with the list visible.
                if (items?.isEmpty() == true) {
                    holder.emptyView.value?.setVisible()
                    holder.recyclerView.value.setGone()
                } else {
                    // Show list view
                    holder.emptyView.value?.setGone()
                    holder.recyclerView.value.setVisible()

                    // Sort and categorize items
                    val listItems = (items ?: emptyList()).takeIf(List<RedeemItem>::isNotEmpty)
                        ?.sortedWith(ByPriceComparator())
                        ?.let { sorted -> Pair(
                                sorted.filter { it.minPointsAmount <= state.availablePoints }
                                    .sortedWith(AvailableFirstComparator()),
                                sorted.filter { it.minPointsAmount > state.availablePoints }
                                    .sortedWith(AvailableLastComparator()))
                        }
                        ?.run {
                            // Items are split by the points the user has: with availablePoints 100
                            // and minimums of 50, 100 and 150, the first two (minimum not above
                            // 100) go under the now header and 150 goes under the later header,
                            // giving five rows.
                            buildList {
                                val (availableNow, availableLater) = this@run

                                // A header is added only when its group has items, so a list with
                                // nothing affordable starts directly with the later header.
                                if (availableNow.isNotEmpty()) {
                                    add(RedeemItemsAdapter.RedeemListItem.RedeemNowHeaderType(0))
                                    addAll(availableNow.map {
                                        RedeemItemsAdapter.RedeemListItem.RedeemItemType(
                                            1,
                                            item = it,
                                            isAvailableToRedeem = true
                                        )
                                    })
                                }

                                if (availableLater.isNotEmpty()) {
                                    add(RedeemItemsAdapter.RedeemListItem.RedeemLaterHeaderType(0))
                                    addAll(availableLater.map {
                                        RedeemItemsAdapter.RedeemListItem.RedeemItemType(
                                            3,
                                            item = it,
                                            isAvailableToRedeem = false
                                        )
                                    })
                                }
                            }
                        } ?: emptyList()
                    // The whole list is replaced and redrawn on each render, so no rows from a
                    // previous state remain.
                    adapter.items.clear()
                    adapter.items.addAll(listItems)
                    adapter.notifyDataSetChanged()
                }
            }
        }
    }

    override fun observe(owner: LifecycleOwner, observer: Observer<RedeemEvent>) {
        throw NullPointerException()
    }

    public class ViewHolder(public val root: View) {

        /**
         * Looked up on first access; callers use value without a null check, so the inflated
         * layout must contain this id.
         */
        val recyclerView: Lazy<RecyclerView> = lazy {
            root.findViewById<RecyclerView>(R.id.redeem_available_points_list_view)
        }

        /**
         * Nullable, so a layout without an empty view still works; every use goes through a safe
         * call.
         */
        val emptyView: Lazy<NoContentViewImpl?> = lazy {
            root.findViewById<NoContentViewImpl>(R.id.empty_view)
        }
    }
}

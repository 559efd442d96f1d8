/*
 * Shows a picker for why an order item is being disputed: a radio list of dispute reasons, a
 * receipt-style row for the item, and a next button. The view keeps no selection of its own. A tap
 * on a row only sends an event, and the checked row and the button's enabled state change only
 * when an observer calls `render` with a new `ViewState`. Events go out through a
 * `SingleEventLiveData`, which callers subscribe to through `observe`. While loading, a skeleton
 * placeholder covers the list.
 */
package com.lorlalin.shared.features.grab_and_go.report_issue.issue_list

import com.lorlalin.shared.data.network.model.totalPrice
import com.lorlalin.shared.data.network.model.availableQuantity
import com.lorlalin.shared.data.network.model.validOptions
import com.lorlalin.shared.data.ui.AmountFactory
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.lorlalin.orderon.R
import com.lorlalin.shared.data.network.model.OrderMenuItemResponse
import com.lorlalin.shared.data.ui.HalfModifier
import com.lorlalin.shared.features.checkout.receipt.OrderReceiptItem
import com.lorlalin.shared.features.checkout.receipt.OrderReceiptContract
import com.lorlalin.shared.features.grab_and_go.report_issue.issue_list.IssueListView.IssueData
import com.lorlalin.shared.features.grab_and_go.report_issue.issue_list.IssueListView.IssueListEvent
import com.lorlalin.shared.features.grab_and_go.report_issue.issue_list.IssueListView.ViewState
import com.lorlalin.shared.util.CustomSkeletonScreen
import com.lorlalin.shared.util.priceFormatterFor
import com.lorlalin.shared.util.PriceFormatter
import com.lorlalin.shared.util.SingleEventLiveData
import com.lorlalin.shared.util.createShownSkeletonScreen
import com.lorlalin.shared.util.setOnClickAction

import extensions.orFalse
import com.ethanhua.skeleton.RecyclerViewSkeletonScreen
import attributes.AttributeReader

internal class IssueListViewImpl(context: Context, attrs: AttributeSet?) :
        ConstraintLayout(context, attrs, 0), IssueListView {

    /**
     * Every tap sets a value here, and `observe` is the only way out for these events.
     */
    private val events = SingleEventLiveData<IssueListEvent>()
    private val adapter: IssueListAdapter
    private val viewHolder: ViewHolder

    /**
     * Stays uninitialized when the inflated layout has no issue list, which is why `render` checks
     * `isInitialized` before showing or hiding it.
     */
    private lateinit var skeletonScreen: CustomSkeletonScreen

    private val formatter: PriceFormatter = context.priceFormatterFor()

    init {
        // A layout given in the XML attributes replaces the default issue-list layout, as long as
        // it keeps the same view ids.
        val layout = AttributeReader.readLayout(this, attrs)
                ?: R.layout.view_grab_and_go_issue_list

        inflate(context, layout, this)

        viewHolder = ViewHolder(this)
        // Rows report taps through `onIssueSelected`, so each selection becomes an event and never
        // changes state directly.
        adapter = IssueListAdapter(context, this::onIssueSelected)

        viewHolder.list?.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        viewHolder.list?.adapter = adapter

        if (viewHolder.list != null) {
            // Five placeholder rows of the offer skeleton layout stand in for the list until
            // `render` receives a non-loading state.
            skeletonScreen = createShownSkeletonScreen(RecyclerViewSkeletonScreen.Builder(viewHolder.list!!).apply {
                adapter(adapter)
                load(R.layout.list_item_order_offer_skeleton)
                duration(1500)
                angle(0)
                count(5)
            }.show())
        }

        // Sends the event with no payload, so the receiver must already know the selected issue
        // from the state it last rendered.
        viewHolder.btnNext?.setOnClickAction { events.value = IssueListEvent.OnNextClickedEvent }
    }

    /**
     * Leaves the displayed selection alone; the list updates only once a state whose
     * `selectedIssue` is this issue is rendered.
     */
    private fun onIssueSelected(issueData: IssueData) {
        events.value = IssueListEvent.OnIssueSelectedEvent(issueData.issue)
    }

    override fun render(state: ViewState) {
        // Returns early, so while loading the list, item row and button keep whatever the previous
        // render put there.
        if (state.isLoading) {
            if (::skeletonScreen.isInitialized) skeletonScreen.show()
            return
        } else {
            if (::skeletonScreen.isInitialized) skeletonScreen.hide()
        }

        val issueDataList: List<IssueListView.IssueData> = state.issues.map {
            // An issue counts as selected when its `reason` equals the selected one's, compared by
            // value and not by object identity.
            IssueListView.IssueData(it, it.reason == state.selectedIssue?.reason)
        }

        val sIssue = state.selectedIssue
        val p = state.orderMenuItem
        val iRow = viewHolder.itemRow
        // The item row is filled only when the state has an item and the layout has a row that is
        // an `OrderReceiptView`; otherwise the row keeps its earlier content.
        if (p != null && iRow != null) {
            // Missing fields fall back to id -1, name "N/A" and quantity 1, so the row can still
            // be drawn.
            val num = p.id ?: -1
            val name = p.name ?: "N/A"
            val qty = p.orderItemQuantity ?: 1
            val costPts = p.price?.size
            val cost = AmountFactory.createMoneyAmount(p.totalPrice, formatter, null)
            val costCalRaw = p.availableQuantity
            val costCal = AmountFactory.createPointsAmount(costCalRaw.toDouble(), resources)
            val oi_modifiers = p.validOptions ?: emptyList()
            val modifiersTxt = OrderMenuItemResponse.joinItemNames(oi_modifiers, true)

            val qty_w = p.formatForModifier(HalfModifier.WHOLE)
            val qty_l = p.formatForModifier(HalfModifier.LEFT)
            val qty_r = p.formatForModifier(HalfModifier.RIGHT)
            // The constructor takes the left, right and whole quantities in that order, which is
            // not the order they are computed above.
            val ingredients = OrderReceiptItem.OrderReceiptIngredients(modifiersTxt, qty_l, qty_r, qty_w)

            var isFavorite = p.favoriteFlag.orFalse()
            var isReorder = p.reorderFlag.orFalse()

            val item = OrderReceiptContract.ItemViewModel(OrderReceiptItem(num, name, qty, costPts, cost,
                    costCal, false, ingredients,
                    null,
                    false, false,
                    null, null, OrderReceiptItem.DisputeStatus.NoDispute, isFavorite, isReorder), false)

            iRow.render(item)
        }

        // Reset the list
        adapter.items = issueDataList
        // Every row is rebound, so each radio button's checked state follows the new selection.
        adapter.notifyDataSetChanged()

        // If there is a selected issue, we can continue
        val btnNext = viewHolder.btnNext
        if (btnNext != null) {
            // Next is enabled only while some issue is selected, so `OnNextClickedEvent` can only
            // come from an enabled button when a selection exists.
            btnNext.isEnabled = sIssue != null
        }
    }

    private class IssueListAdapter(
            context: Context,
            private val listener: (IssueData) -> Unit
    ) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        private val inflater = LayoutInflater.from(context)

        /**
         * Replacing this list does not redraw anything by itself; `notifyDataSetChanged` has to
         * follow.
         */
        var items: List<IssueData> = emptyList()

        override fun getItemCount(): Int = items.count()

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val view = inflater.inflate(R.layout.list_item_grab_and_go_issue, parent, false)
            return IssueViewHolder(view)
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            if (holder !is IssueViewHolder) {
                return
            }

            val item = items[position]
            // The row and its radio button both call the listener with the item captured at bind
            // time, and rebinding a recycled holder replaces both handlers.
            holder.view.setOnClickListener { listener(item) }

            if (holder.titleText != null) {
                holder.titleText!!.text = item.issue.reason
            }

            if (holder.radioButton != null) {
                holder.radioButton!!.setOnClickAction {
                    listener(item)
                }

                // A tapped radio button checks itself at once, by the widget's own behavior. The
                // previously checked row unchecks only when `render` supplies the new selection.
                holder.radioButton!!.isChecked = item.isSelected
            }
        }

        private inner class IssueViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
            /**
             * Both views are nullable, so a row layout without these ids simply skips the title or
             * the radio button.
             */
            val titleText: TextView? = view.findViewById(R.id.issue_title)
            val radioButton: RadioButton? = view.findViewById(R.id.radio_btn)
        }
    }

    internal companion object;

    /**
     * A View Holder to improve performance + readability (stores references to views)
     */
    private class ViewHolder(val itemView: View) {
        /**
         * Each lookup runs once, on first access, and its result is cached, even when it is null.
         */
        val list: RecyclerView? by lazy { itemView.findViewById<RecyclerView>(R.id.issue_list) }
        val btnNext: View? by lazy { itemView.findViewById<View>(R.id.btn_next) }
        val itemRow: OrderReceiptContract.OrderReceiptView? by lazy {
            // The safe cast gives null when the view is missing or is not an `OrderReceiptView`,
            // and `render` then skips the item row.
            itemView.findViewById<View>(R.id.item_view) as? OrderReceiptContract.OrderReceiptView
        }
    }

    override fun observe(owner: LifecycleOwner, observer: Observer<IssueListEvent>) {
        // Observers receive tap events only through this `SingleEventLiveData`.
        events.observe(owner, observer)
    }

}

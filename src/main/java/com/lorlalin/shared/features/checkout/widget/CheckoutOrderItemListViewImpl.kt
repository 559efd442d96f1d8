/*
 * Shows a checkout's order items in a RecyclerView and turns per-row callbacks into events for
 * observers. The list and row layouts can come from XML attributes, with built-in defaults. render
 * posts each new list to the RecyclerView, where the ListAdapter diffs rows by item description.
 * Each row's CheckoutItemsView calls back into this view as its CheckoutListener, and each
 * callback is sent through a LiveEventSink that observe subscribes to. navigateToItem finds a row
 * by description and rebinds it with a payload that makes the row refresh.
 */
package com.lorlalin.shared.features.checkout.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import attributes.AttributeReader.getItemLayoutId
import attributes.readLayoutRes
import com.lorlalin.orderon.R
import com.lorlalin.shared.data.dataSource.order.OrderItem
import com.lorlalin.shared.features.checkout.CheckoutOrderItem
import com.lorlalin.shared.features.checkout.CheckoutOrderItemListContract
import com.lorlalin.shared.features.checkout.CheckoutOrderItemListContract.CheckoutOrderItemEvent
import com.lorlalin.shared.features.checkout.CheckoutOrderItemListContract.CheckoutOrderItemList as CheckoutOrderItemListState
import com.lorlalin.shared.features.checkout.CheckoutItemsView
import com.lorlalin.shared.features.checkout.CheckoutItemsView.CheckoutListener
import com.lorlalin.shared.presentation.widget.SectionTitleView
import com.lorlalin.shared.util.setGone
import app.viewmodel.EventSink
import app.viewmodel.LiveEventSink
import com.ethanhua.skeleton.RecyclerViewSkeletonScreen

class CheckoutOrderItemListViewImpl
constructor(context: Context, attrs: AttributeSet?)
    : ConstraintLayout(context, attrs, DEFAULT_FLAGS)
          , CheckoutOrderItemListContract
          , EventSink<CheckoutOrderItemEvent>
          , CheckoutListener {

    companion object {
        const val DEFAULT_FLAGS = 0
    }

    // Every event from send goes through this sink, and observe registers observers on it.
    private val events = LiveEventSink<CheckoutOrderItemEvent>(0)

    private val itemLayoutRes: Int
    private val adapter: CheckoutOrderItemAdapter
    private val itemList : RecyclerView

    private val titleView: SectionTitleView?

    private var skeleton: RecyclerViewSkeletonScreen? = null

    init {
        // A custom list layout must contain a RecyclerView with id item_list, because it is looked
        // up below without a null check.
        val listLayoutRes = readLayoutRes(this, attrs) ?: R.layout.view_checkout_items_list

        itemLayoutRes = getItemLayoutId(this, attrs) ?: R.layout.list_item_checkout_order_item

        // Inflation has to come before the findViewById calls, since both views live in the
        // inflated layout attached to this view.
        inflate(context, listLayoutRes, this)

        adapter = CheckoutOrderItemAdapter(context, this)

        itemList = findViewById(R.id.item_list)

        // Title is optional, so layouts without a title view still work.
        titleView = findViewById(R.id.title)

        // In the layout editor the list shows one skeleton row instead of the real adapter.
        if (isInEditMode) {
            skeleton = RecyclerViewSkeletonScreen.Builder(itemList).apply {
                adapter(this@CheckoutOrderItemListViewImpl.adapter)
                count(1)
                load(R.layout.list_item_checkout_order_item_skeleton)
            }.show()
        }
        else {
            itemList.adapter = this@CheckoutOrderItemListViewImpl.adapter
        }
        itemList.itemAnimator = ReusingItemAnimator()
        // The divider is only added when the drawable resolves to a non-null value.
        ResourcesCompat.getDrawable(resources, R.drawable.mgn_list_divider_horizontal, null)?.let {
            itemList.addItemDecoration(DividerItemDecoration(it))
        }
    }

    override fun render(state: CheckoutOrderItemListState) {
        // post runs the update on the UI thread's queue, after work already posted to the list.
        itemList.post {
            when (state) {
                is CheckoutOrderItemListState -> {
                    titleView?.let { setGone(it) }
                    adapter.submitList(state.items)
                }
            }
        }
    }

    override fun observe(owner: LifecycleOwner, observer: Observer<CheckoutOrderItemEvent>) {
        events.observe(owner, observer)
    }

    override fun send(event: CheckoutOrderItemEvent) {
        events.send(event)
    }

    // Each CheckoutListener callback becomes exactly one event for observers; rows get this view
    // as their listener through the adapter.
    override fun onItemClicked(orderItem: OrderItem) {
        send(CheckoutOrderItemEvent.CustomizeItemClickedEvent(orderItem))
    }

    override fun onItemEdited(orderItem: OrderItem) {
        send(CheckoutOrderItemEvent.RemoveItemClickedEvent(orderItem))
    }

    override fun onItemRemoved(orderItem: OrderItem) {
        send(CheckoutOrderItemEvent.ReorderCheckItemClickedEvent(orderItem))
    }

    override fun refresh() {
        titleView?.let { setGone(it) }
    }

    override fun onItemChecked(orderItem: OrderItem, isChecked: Boolean) {
        send(CheckoutOrderItemEvent.RedeemPointsStateChangedEvent(orderItem, isChecked))
    }

    // Matches by description, the same key ItemDiffCallback uses; only the first match is
    // refreshed, and an index of -1 (no match) does nothing.
    override fun navigateToItem(item: OrderItem) {
        adapter.currentList.indexOfFirst {
            it.orderItem.description == item.description
        }.takeIf { it >= 0 }?.let {
            adapter.notifyItemChanged(it, ItemChangedPayload)
        }
    }

    // Compared by identity in onBindViewHolder, so only this object triggers a row refresh.
    private object ItemChangedPayload
    private object ItemDiffCallback : DiffUtil.ItemCallback<CheckoutOrderItem>() {
        override fun areItemsTheSame(
            oldItem: CheckoutOrderItem,
            newItem: CheckoutOrderItem
        ): Boolean {
            // Two items with the same description are treated as one row, so a changed description
            // shows as a removal plus an insertion.
            return oldItem.orderItem.description == newItem.orderItem.description
        }

        override fun areContentsTheSame(
            oldItem: CheckoutOrderItem,
            newItem: CheckoutOrderItem
        ): Boolean {
            // Relies on CheckoutOrderItem's equals; any difference causes a rebind of that row.
            return oldItem == newItem
        }
    }

    // Inner class so onCreateViewHolder can read the outer itemLayoutRes chosen from attributes.
    private inner class CheckoutOrderItemAdapter(context: Context, private val actionListener: CheckoutListener)
        :ListAdapter<CheckoutOrderItem, ItemViewHolder>(ItemDiffCallback) {
        private val inflater = LayoutInflater.from(context)

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int)
                : ItemViewHolder {
            return inflater.inflate(
                itemLayoutRes,
                parent,
                false
            ).let {
                ItemViewHolder(it)
            }
        }

        override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
            holder.listener = this.actionListener
            holder.bind(getItem(position))
        }

        /**
         * Always rebinds fully, then applies payloads; for example, navigateToItem's
         * ItemChangedPayload leads to bind followed by refresh on that row.
         */
        override fun onBindViewHolder(
            holder: ItemViewHolder,
            position: Int,
            payloads: MutableList<Any>
        ) {
            holder.listener = this.actionListener
            holder.bind(getItem(position))
            payloads.forEach {
                when (it) {
                    ItemChangedPayload -> {
                        holder.checkoutItemView?.refresh()
                    }
                }
            }
        }
    }

    // listener must be set before bind, because bind passes it on to the row view.
    private class ItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var listener: CheckoutListener? = null

        /**
         * This is null when the item layout has no view with this id or that view is not a
         * CheckoutItemsView; bind then only sets the tag.
         */
        val checkoutItemView = view.findViewById<View>(R.id.checkout_order_item) as? CheckoutItemsView

        fun bind(item: CheckoutOrderItem) {
            checkoutItemView?.setListener(listener)
            checkoutItemView?.render(item)
            // The tag holds the description, the same key used for diffing and navigateToItem.
            itemView.tag = item.orderItem.description
        }
    }
}

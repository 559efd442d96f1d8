/*
 * A receipt section that shows a title, an optional favorites prompt and a RecyclerView of ordered
 * items, and passes row events out through its own event sink. `render` takes a Model and sets
 * this view's visibility, the title and the prompt. It then pushes the favoritable flag into
 * `ItemAdapter` before handing over the new list. `ItemAdapter` wraps each item in an
 * `ItemViewModel` for its row view. It routes row events to the listener the holder captured when
 * it was created, and that listener sends them into `events`.
 */
package com.lorlalin.shared.features.checkout.receipt

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.viewmodel.EventSink
import app.viewmodel.LiveEventSink
import com.lorlalin.orderon.R
import com.lorlalin.shared.features.checkout.receipt.OrderReceiptContract.ItemViewModel
import com.lorlalin.shared.features.checkout.receipt.OrderReceiptContract.OrderReceiptEvent
import com.lorlalin.shared.features.checkout.receipt.OrderReceiptContract.OrderReceiptView
import com.lorlalin.shared.util.setVisibilityOr
import attributes.AttributeReader

class OrderReceiptItemsViewImpl(context: Context, attrs: AttributeSet?) : ConstraintLayout(context, attrs, 0),
  OrderReceiptContract, EventSink<OrderReceiptEvent> {

  /**
   * Observers registered here receive every event that `send` or the row click listener pushes
   * into `events`.
   */
  override fun observe(
    owner: LifecycleOwner,
    observer: Observer<OrderReceiptEvent>
  ) {
    events.observe(owner, observer)
  }

  override fun send(event: OrderReceiptEvent) {
    events.send(event)
  }

  val events = LiveEventSink<OrderReceiptEvent>(0)

  val titleView: TextView?
  val itemAdapter: ItemAdapter
  val favoriteMessageView: View?

  init {
    View.inflate(context, R.layout.view_order_receipt_items, this)
    titleView = findViewById<TextView>(R.id.title)
    val listView = findViewById<RecyclerView>(R.id.item_list)
    // The row layout may be overridden through the view's attributes
    val itemLayoutRes = AttributeReader.readLayout(this, attrs)
      ?: R.layout.list_item_order_receipt_item
    // The adapter inflates every row from `itemLayoutRes`, so any layout given through attributes
    // must also contain an `item_view` that is an `OrderReceiptView`.
    itemAdapter = ItemAdapter(context, itemLayoutRes)
    listView.adapter = itemAdapter
    // Each holder copies this listener in `onCreateViewHolder`, so it must be set before any rows
    // are created; changing it later does not reach existing holders.
    itemAdapter.itemClickListener = {
      events.send(it)
    }
    favoriteMessageView = findViewById<View>(R.id.order_favorite_msg)
  }

  override fun render(state: OrderReceiptContract.Model) {
    setVisibilityOr(View.GONE, state.isVisible)
    titleView?.text = state.title

    favoriteMessageView?.setVisibilityOr(View.GONE, state.showFavoritesPromptMsg)
    // The flag is not part of the items, so DiffUtil would see no change and would not rebind.
    // `notifyDataSetChanged` forces every row to rebind with the new value, and it runs only when
    // the flag actually flips.
    if (itemAdapter.interactive != state.isAnyOfFavoritable) {
      itemAdapter.interactive = state.isAnyOfFavoritable
      itemAdapter.notifyDataSetChanged()
    }
    // `submitList` diffs the new list against the current one using `ItemDiffCallback` and updates
    // only the rows that differ.
    itemAdapter.submitList(state.orderedItems)
  }

  class ItemAdapter(context: Context, val layoutRes: Int)
    : ListAdapter<OrderReceiptItem,
    ItemViewHolder>(ItemDiffCallback) {
    var interactive: Boolean = false

    val inflater: LayoutInflater = LayoutInflater.from(context)

    var itemClickListener: ((OrderReceiptEvent) -> Unit)? = null

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
      // `value` is captured by the listener below, so the favorite check uses the item bound at
      // this position.
      val value = getItem(position)
      holder.rowView?.render(
        ItemViewModel(
          orderedItem = value,
          isAnyOfFavoritable = interactive
        )
      )
      // The listener is set again on each bind, so a recycled holder's handler checks the item it
      // now shows.
      holder.rowView?.setListener { event ->
        when (event) {
          // Favorite clicks are only forwarded for items that can be favorited
          is OrderReceiptEvent.FavoriteClickedEvent -> {
            if (value.favorable) {
              // `listener` is null if `itemClickListener` was unset when this holder was created;
              // events are then dropped.
              holder.listener?.invoke(event)
            }
          }
          else -> holder.listener?.invoke(event)
        }
      }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
      val itemView = inflater.inflate(
        layoutRes,
        parent,
        false
      )
      return ItemViewHolder(itemView = itemView, listener = itemClickListener)
    }
  }

  object ItemDiffCallback : DiffUtil.ItemCallback<OrderReceiptItem>() {
    /**
     * Both checks use full equality, so an edited item counts as a different item and is removed
     * and inserted rather than updated in place.
     */
    override fun areItemsTheSame(oldItem: OrderReceiptItem, newItem: OrderReceiptItem) = oldItem == newItem

    override fun areContentsTheSame(oldItem: OrderReceiptItem, newItem: OrderReceiptItem) = oldItem == newItem
  }

  class ItemViewHolder (
    itemView: View,
    val listener: ((OrderReceiptEvent) -> Unit)?
  ):
    RecyclerView.ViewHolder(itemView) {

    /**
     * This is null when the row layout lacks `item_view` or that view is not an
     * `OrderReceiptView`; binding then does nothing.
     */
    val rowView: OrderReceiptView? = itemView.findViewById<View>(R.id.item_view) as? OrderReceiptView
  }
}

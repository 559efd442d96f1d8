/*
 * Shows a mixed brand list in a RecyclerView. At construction each item class is mapped to a
 * view-type number, and that number selects the factory that builds its holder. ListAdapter diffs
 * each submitted list through ItemDiffCallback. Binding goes through the holder's bind, and then
 * the adapter attaches click handlers for brand rows and the retry button. These handlers read
 * onItemClick and onRetryClick when the click happens, so the callbacks can be set after binding.
 */
package com.lorlalin.shared.features.brands

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.lorlalin.orderon.R
import com.lorlalin.shared.util.setOnClickAction
import com.lorlalin.shared.util.setVisibilityOr

/**
 * Recycler Adapter for Brand item list.
 */
class BrandListAdapter(
    context: Context
) : ListAdapter<BrandListItem, RecyclerView.ViewHolder>(ItemDiffCallback) {

    private val inflater = LayoutInflater.from(context)
    /**
     * Keyed by exact runtime class, so a subclass of a registered class has no entry of its own.
     */
    private val viewTypes = mutableMapOf<Class<out BrandListItem>, Int>()
    private val holderFactories = mutableMapOf<Int, (ViewGroup) -> BindableViewHolder<*>>()
    var onItemClick: ((BrandListItem.BrandItem) -> Unit)? = null
    var onRetryClick: (() -> Unit)? = null

    /**
     * Registration order fixes the type numbers: BrandItem 0, BrandGroupItem 1, Divider 2,
     * Placeholder 3.
     */
    init {
        register(BrandListItem.BrandItem::class.java) {
            BrandViewHolder(inflater.inflate(R.layout.list_item_brand, it, false))
        }
        register(BrandListItem.BrandGroupItem::class.java) {
            GroupViewHolder(inflater.inflate(R.layout.list_item_brand_group, it, false))
        }
        register(BrandListItem.Divider::class.java) {
            PaginationViewHolder(inflater.inflate(R.layout.list_item_brand_pagination, it, false))
        }
        register(BrandListItem.Placeholder::class.java) {
            RetryViewHolder(inflater.inflate(R.layout.list_item_brand_pagination_error, it, false))
        }
    }

    /**
     * The new type is the current map size, so numbers run sequentially; registering an already
     * known class again gives it a new number and leaves the old factory in holderFactories.
     */
    fun register(
        itemClass: Class<out BrandListItem>,
        factory: (ViewGroup) -> BindableViewHolder<*>
    ) {
        val type = viewTypes.size
        viewTypes[itemClass] = type
        holderFactories[type] = factory
    }

    override fun getItemViewType(position: Int): Int {
        val item = getItem(position)
        // Looks up the item's exact class and throws IllegalStateException for any class that was
        // never registered.
        return viewTypes[item::class.java]
            ?: throw IllegalStateException("Unexpected item type: ${item::class.java}. Did you forget to register it?")
    }

    @Suppress("UNCHECKED_CAST")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Every holder registered here extends BindableViewHolder<BrandListItem>, so the cast
        // succeeds for them and bind gets the item of the matching class.
        val bindable = holder as? BindableViewHolder<BrandListItem>
        val item = getItem(position)
        bindable?.bind(item)

        if (holder is BrandViewHolder && item is BrandListItem.BrandItem) {
            // The listener is reset on every bind, so a recycled row always reports its current
            // item.
            holder.itemView.setOnClickAction { onItemClick?.invoke(item) }
        }

        if (holder is RetryViewHolder) {
            holder.retryButton?.setOnClickAction { onRetryClick?.invoke() }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val factory = holderFactories[viewType]
        // An unknown view type throws IllegalStateException here instead of returning a null
        // holder.
        checkNotNull(factory) { "Unsupported view type: $viewType" }
        return factory.invoke(parent)
    }

    inner class BrandViewHolder(view: View) : BindableViewHolder<BrandListItem>(view) {

        val titleView = view.findViewById<TextView>(R.id.brand_title)
        val distanceView = view.findViewById<TextView>(R.id.brand_distance)
        val radioButton = view.findViewById<RadioButton>(R.id.radio_btn)
        val closestMarker = view.findViewById<View>(R.id.closest_brand_marker)
        val bottomDivider = view.findViewById<View>(R.id.bottom_divider)

        override fun bind(item: BrandListItem) {
            // Throws ClassCastException if the item is not a BrandItem; registration only pairs
            // this holder with BrandItem.
            item as BrandListItem.BrandItem
            titleView?.text = item.title
            // The distance row is hidden when the distance is null or blank.
            item.distance.let {
                distanceView?.text = it
                distanceView?.setVisibilityOr(View.GONE, !it.isNullOrBlank())
            }
            radioButton?.isChecked = item.isSelected
            closestMarker?.setVisibilityOr(View.GONE, item.isClosest)

            // With itemCount 5, only the holder at position 4 satisfies itemCount == position + 1,
            // so only that row keeps its divider.
            val position = bindingAdapterPosition
            // show bottom divider only for the last item
            bottomDivider?.setVisibilityOr(View.GONE, this@BrandListAdapter.itemCount == position + 1)
        }
    }

    class GroupViewHolder(view: View) : BindableViewHolder<BrandListItem>(view) {
        val titleView = view.findViewById<TextView>(R.id.brand_group_title)

        override fun bind(item: BrandListItem) {
            item as BrandListItem.BrandGroupItem
            titleView?.text = item.title
        }
    }

    class RetryViewHolder(view: View) : BindableViewHolder<BrandListItem>(view) {
        /**
         * Nullable, because the click is wired only when the layout contains btn_retry.
         */
        val retryButton: View? = itemView.findViewById<View>(R.id.btn_retry)

        override fun bind(item: BrandListItem) = Unit
    }

    class PaginationViewHolder(view: View) : BindableViewHolder<BrandListItem>(view) {
        override fun bind(item: BrandListItem) = Unit

    }

    abstract class BindableViewHolder<T : BrandListItem>(view: View) : RecyclerView.ViewHolder(view) {
        abstract fun bind(item: T)
    }

    /**
     * Helper for calculating difference between two list items.
     */
    private object ItemDiffCallback : DiffUtil.ItemCallback<BrandListItem>() {

        /**
         * Brand rows match by id, so a change of selection or distance updates a row in place;
         * other items match only when fully equal.
         */
        override fun areItemsTheSame(oldItem: BrandListItem, newItem: BrandListItem) =
            if (oldItem is BrandListItem.BrandItem) newItem is BrandListItem.BrandItem && oldItem.id == newItem.id
            else oldItem == newItem

        override fun areContentsTheSame(oldItem: BrandListItem, newItem: BrandListItem) =
            oldItem == newItem
    }
}

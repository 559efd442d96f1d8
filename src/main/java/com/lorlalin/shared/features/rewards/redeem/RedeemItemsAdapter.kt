/*
 * Feeds a RecyclerView a flat list of redeem rows that mixes two section headers with item rows,
 * and each row's viewType picks the layout onCreateViewHolder inflates. Callers fill the public
 * items list directly, and the adapter never calls a notify method itself. Item rows bind through
 * RedeemItemHolder, whose ViewHolder finds child views lazily and skips any the layout lacks.
 * Header holders bind nothing.
 */
package com.lorlalin.shared.features.rewards.redeem

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.URLUtil
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lorlalin.orderon.R
import com.lorlalin.shared.data.ui.RedeemItem
import com.lorlalin.shared.util.priceFormatterFor
import com.lorlalin.shared.util.PriceFormatter
import com.lorlalin.shared.util.onClick
import com.lorlalin.shared.util.setVisibilityOr

class RedeemItemsAdapter(
        context: Context,
        val onItemClick: (RedeemItem) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val inflater = LayoutInflater.from(context)
    /**
     * Public and mutable; its order is the display order, and the divider check reads the entry
     * after each row.
     */
    val items = ArrayList<RedeemListItem>()

    override fun getItemCount(): Int = items.size

    override fun getItemViewType(position: Int): Int = items[position].viewType


    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is RedeemItemHolder -> items[position]
                    .let { it as? RedeemListItem.RedeemItemType }
                    ?.let { listItem ->
                        val item = listItem.item
                        val views = holder.views

                        // The divider is hidden at the end of the list and before the "redeem later" header
                        views.divider.value?.let {
                            // Example: with five rows, position 4 fails 5 < 5, so its divider is
                            // hidden; a row followed by the later header also loses it.
                            it.setVisibilityOr(View.GONE,
                                    position + 1 < items.size
                                            && items[position + 1] !is RedeemListItem.RedeemLaterHeaderType
                            )
                        }

                        // Only rows flagged available get a click handler that passes their item
                        // to onItemClick.
                        if (listItem.isAvailableToRedeem) {
                            holder.view.onClick {
                                onItemClick(item)
                            }
                        }

                        views.itemName.value?.let { it.text = null }

                        // URLUtil.isNetworkUrl returns false for null, so every bind sets the
                        // placeholder drawable.
                        if (!URLUtil.isNetworkUrl(null)) {
                            views.itemImage.value?.setImageResource(
                                    com.lorlalin.orderon.R.drawable.ic_menu_item_placeholder
                            )
                        }

                        // The condition is false, so the favorite label gets View.GONE on every
                        // row.
                        views.favoriteLabel.value?.let {
                            it.setVisibilityOr(View.GONE, false)
                        }

                        views.itemLock.value?.let {
                            // The lock shows only for rows that are not available to redeem.
                            it.setVisibilityOr(View.GONE, !listItem.isAvailableToRedeem)
                        }

                        // The points string resource is filled with the compact formatting of 0.0,
                        // so every row shows the same points text.
                        views.itemPrice.value?.let {
                            it.text = String.format(
                                    holder.context.getString(com.lorlalin.orderon.R.string.mgn_format_points),
                                    holder.pointsFormatter.formatCompactPrice(0.0)
                            )
                        }
                    }

            is AvailableHeaderViewHolder -> {
                //Nothing to do here
            }
            is UnavailableHeaderViewHolder -> {
                //Nothing to do here
            }
        }
    }

    @SuppressLint("InflateParams")
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Any viewType other than 0, 1 or 2 falls to the else branch and gets the unavailable item
        // layout.
        return when (viewType) {
            RedeemListItem.VIEW_TYPE_AVAILABLE_HEADER -> {
                inflater.inflate(
                        R.layout.list_item_redeem_item_available_header,
                        parent,
                        false
                ).let(::AvailableHeaderViewHolder)
            }

            RedeemListItem.VIEW_TYPE_AVAILABLE_ITEM -> {
                inflater.inflate(R.layout.list_item_redeem_item_available, parent, false)
                        .let(::RedeemItemHolder)
            }

            RedeemListItem.VIEW_TYPE_UNAVAILABLE_HEADER -> {
                inflater.inflate(
                        R.layout.list_item_redeem_item_unavailable_header,
                        parent,
                        false
                ).let(::UnavailableHeaderViewHolder)
            }

            else -> {
                inflater.inflate(R.layout.list_item_redeem_item_unavailable, parent, false)
                        .let(::RedeemItemHolder)
            }
        }
    }

    /**
     * Subclasses override viewType, and onCreateViewHolder uses it to choose a layout.
     */
    abstract class RedeemListItem(open val viewType: Int) {
        data class RedeemNowHeaderType(override val viewType: Int = VIEW_TYPE_AVAILABLE_HEADER) : RedeemListItem(viewType)

        data class RedeemLaterHeaderType(override val viewType: Int = VIEW_TYPE_UNAVAILABLE_HEADER) : RedeemListItem(viewType)

        /**
         * viewType has no default: pass VIEW_TYPE_AVAILABLE_ITEM for the available layout, or a
         * value outside the constants for the unavailable one.
         */
        data class RedeemItemType(override val viewType: Int, val item: RedeemItem, val isAvailableToRedeem: Boolean)
            : RedeemListItem(viewType)

        companion object {
            const val VIEW_TYPE_AVAILABLE_HEADER = 0
            const val VIEW_TYPE_AVAILABLE_ITEM = 1
            const val VIEW_TYPE_UNAVAILABLE_HEADER = 2
        }
    }

    /**
     * Each lookup runs on first access and is then cached; the nullable types let a layout omit a
     * view, and the bind code skips it through ?.let.
     */
    class ViewHolder(val itemView: View) {
        val favoriteLabel = lazy { itemView.findViewById<TextView?>(com.lorlalin.orderon.R.id.favorite_label) }
        val itemName = lazy { itemView.findViewById<TextView?>(com.lorlalin.orderon.R.id.item_name) }
        val itemPrice = lazy { itemView.findViewById<TextView?>(com.lorlalin.orderon.R.id.item_price) }
        val itemImage = lazy { itemView.findViewById<ImageView?>(com.lorlalin.orderon.R.id.item_image) }
        val itemLock = lazy { itemView.findViewById<ImageView?>(com.lorlalin.orderon.R.id.item_lock) }
        val divider = lazy { itemView.findViewById<View?>(com.lorlalin.orderon.R.id.divider) }
    }


    inner class RedeemItemHolder(val view: View) : RecyclerView.ViewHolder(view) {
        val views = ViewHolder(view)

        val context: Context = view.context
        /**
         * Built once per holder from the view's context and reused on every bind.
         */
        val pointsFormatter: PriceFormatter = context.priceFormatterFor()
    }

    inner class AvailableHeaderViewHolder(view: View) : RecyclerView.ViewHolder(view)

    inner class UnavailableHeaderViewHolder(view: View) : RecyclerView.ViewHolder(view)
}

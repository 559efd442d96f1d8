/*
 * Shows favorite order items as RecyclerView rows and passes button taps back to an optional
 * Listener. onCreateViewHolder inflates one row layout and wraps it in ItemFavoriteViewHolder,
 * which looks up each child view lazily, inside OrderItemHolder. onBindViewHolder reads the item
 * at the given position from items. It fills in the location line, name, price, summary and
 * picture, then wires the order-now and remove buttons to that item.
 */
package com.lorlalin.shared.features.favorites.view

import android.content.res.Resources
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.URLUtil
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lorlalin.orderon.R
import com.lorlalin.shared.data.ui.FavoriteOrderItem
import com.lorlalin.shared.util.SharedUtils
import com.lorlalin.shared.util.getDrawable
import com.lorlalin.shared.util.loadImageOptional
import com.lorlalin.shared.util.setGone
import com.lorlalin.shared.util.setClickAction
import com.lorlalin.shared.util.setVisibilityOr
import com.lorlalin.shared.util.setVisible

class FavoriteListAdapter constructor(private val listener: Listener?) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Read on every count and bind. Assigning a new list alone does not redraw rows already on
     * screen, as RecyclerView only rebinds after a notify call.
     */
    var items: List<FavoriteOrderItem> = emptyList()

    /**
     * Gets the item of the row whose button was tapped. The adapter accepts a null listener, and
     * then taps do nothing.
     */
    interface Listener {
        fun onRemoveItem(favAdapterItem: FavoriteOrderItem)
        fun onOrderNow(favAdapterItem: FavoriteOrderItem)
    }

    /**
     * viewType is ignored, so every row gets the same layout and the same two-level holder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_favorite_order, parent, false)
        return OrderItemHolder(
                ItemFavoriteViewHolder(
                        view
                )
        )
    }

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only ever returns OrderItemHolder.
        val favoriteOrderItemHolder = holder as OrderItemHolder
        val item = items[position]
        val itemHolder = favoriteOrderItemHolder.itemHolder
        val context = itemHolder.itemView.context

        // Made visible first because a recycled row may still be gone from an earlier item that
        // had neither name.
        itemHolder.locationName?.setVisible()
        val store = item.restaurantName
        val brand = item.brandName
        // With store "North" and brand "Cafe", the format string gets them in that order. If only
        // one name is non-blank, it is shown on its own, and if both are blank the line is hidden.
        if (store.isNotBlank() && brand.isNotBlank()) {
            itemHolder.locationName?.text = favoriteOrderItemHolder.resources.getString(
                    R.string.mgn_format_favorite_item_campus_and_location_title
            ).format(store, brand)
        } else if (store.isNotBlank()){
            itemHolder.locationName?.text = store
        } else if (brand.isNotBlank()){
            itemHolder.locationName?.text = brand
        } else {
            itemHolder.locationName?.setGone()
        }

        val spec = item.spec
        val quantity = spec.priority
        val name = spec.name
        // spec.priority is shown as the quantity, so 3 gives "3x Name", while 1 or less shows just
        // the name.
        itemHolder.name?.text = if (quantity > 1) "${quantity}x ${name}" else name

        itemHolder.price?.text = SharedUtils.formatMoney(context, item.totalPrice, null)

        val summary = spec.childrenPresentation
        itemHolder.description?.text = summary

        // hidden when the summary is blank
        itemHolder.description?.setVisibilityOr( View.GONE, summary.isNotBlank())

        val picUrl = item.picUrl
        // Only network URLs are loaded, with the placeholder drawable shown while loading. Any
        // other value falls back to the local placeholder.
        if (URLUtil.isNetworkUrl(picUrl)) {
            itemHolder.itemIcon?.loadImageOptional( picUrl, placeholderRes = R.drawable.no_pic_item )
            itemHolder.itemIcon?.setVisible()
        } else {
            val defaultPic: Drawable? = getDrawable(
                    R.drawable.no_pic_item,
                    context
            )
            // The icon is hidden when the placeholder cannot be resolved or has no positive
            // intrinsic size, so a row never shows an empty image area.
            if (defaultPic == null || defaultPic.intrinsicHeight <= 0 || defaultPic.intrinsicWidth <= 0) {
                itemHolder.itemIcon?.setGone()
            } else {
                itemHolder.itemIcon?.setImageResource(R.drawable.no_pic_item)
                itemHolder.itemIcon?.setVisible()
            }
        }

        // Handlers are set on every bind so that a recycled row's buttons act on the item bound
        // now, not on an earlier one.
        itemHolder.btnActionOrderNow?.setClickAction {
            listener?.onOrderNow(item)
        }

        itemHolder.btnActionRemove?.setClickAction {
            listener?.onRemoveItem(item)
        }
    }

    /**
     * Being an inner class, each holder keeps a reference to the adapter. Resources are taken once
     * from the row's context and used for the location format string.
     */
    inner class OrderItemHolder(val itemHolder: ItemFavoriteViewHolder) :
            RecyclerView.ViewHolder(itemHolder.itemView) {
        val resources: Resources = itemHolder.itemView.context.resources
    }

    @Suppress("MemberVisibilityCanBePrivate")
    class ItemFavoriteViewHolder(val itemView: View) {
        /**
         * Each view is looked up on first access and then cached. A missing id yields null, which
         * every use in onBindViewHolder handles with safe calls.
         */
        val itemIcon: ImageView? by lazy { itemView.findViewById<ImageView>(R.id.item_icon) }
        val name: TextView? by lazy { itemView.findViewById<TextView>(R.id.name) }
        val description: TextView? by lazy { itemView.findViewById<TextView>(R.id.description) }
        val price: TextView? by lazy { itemView.findViewById<TextView>(R.id.price) }
        val locationName: TextView? by lazy { itemView.findViewById<TextView>(R.id.location_name) }
        val calories: TextView? by lazy { itemView.findViewById<TextView>(R.id.calories) }
        val btnActionOrderNow: TextView? by lazy { itemView.findViewById<TextView>(R.id.btn_action_order_now) }
        val btnActionRemove: TextView? by lazy { itemView.findViewById<TextView>(R.id.btn_action_remove) }
    }
}

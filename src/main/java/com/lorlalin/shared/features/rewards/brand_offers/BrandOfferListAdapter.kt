/*
 * Shows brand offers as RecyclerView rows, each with an image, name, description, discount value
 * and expiry date. The owner replaces the whole list through applyChanges. onBindViewHolder then
 * fills each row from the offer at its position and hides the image, value or expiry view when
 * that data is missing or unusable. Taps reach the owner through the onOfferSelected callback.
 * Each ViewHolder looks up its child views lazily and keeps its own number and date formatters.
 */
package com.lorlalin.shared.features.rewards.brand_offers

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.URLUtil
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lorlalin.orderon.R
import com.lorlalin.shared.data.ui.BrandOffer
import com.lorlalin.shared.data.ui.Discount
import com.lorlalin.shared.util.NumberFormatter
import com.lorlalin.shared.util.getDateFormatter
import com.lorlalin.shared.util.formatDateTime
import com.lorlalin.shared.util.loadImageOptional
import com.lorlalin.shared.util.priceFormatterFor
import com.lorlalin.shared.util.setGone
import com.lorlalin.shared.util.setVisibilityOr
import com.lorlalin.shared.util.setVisible
import org.joda.time.DateTime
import mappers.toDiscount

internal class BrandOfferListAdapter : RecyclerView.Adapter<BrandOfferListAdapter.ViewHolder>() {
    private val itemLayoutId = R.layout.list_item_brand_offer

    /**
     * Adapter-owned copy of the rows; addAll copies the caller's elements, so later changes to the
     * caller's list appear only after another applyChanges.
     */
    private val offers = ArrayList<BrandOffer>()

    /**
     * While null, taps on rows do nothing.
     */
    var onOfferSelected: ((BrandOffer) -> Unit)? = null

    /**
     * Replaces every row at once; notifyDataSetChanged rebinds all visible rows without per-item
     * animations.
     */
    fun applyChanges(data: List<BrandOffer>) {
        offers.clear()
        offers.addAll(data)
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(
        viewHolder: ViewHolder,
        position: Int
    ) {
        // getOrNull leaves the row as it was if the position is outside the list.
        val item = offers.getOrNull(position)
        if (item != null) {
            // The listener is reset on every bind, so a recycled row reports the offer it shows
            // now, not an earlier one.
            viewHolder.view.setOnClickListener {
                onOfferSelected?.invoke(item)
            }

            // isValidUrl returns false for null or empty strings, so the non-null assertion below
            // only runs on a present URL.
            if (URLUtil.isValidUrl(item.imageUrl)) {
                viewHolder.imageView?.setVisible()
                viewHolder.imageView?.loadImageOptional(item.imageUrl!!)
            } else {
                viewHolder.imageView?.setGone()
            }

            viewHolder.nameView?.text = item.name
            viewHolder.descriptionView?.text = item.description
            // Only the first reward of the first trigger is shown; a null or empty list at either
            // level yields a null discount.
            val offer: Discount? = item.triggers?.firstOrNull()?.rewards?.firstOrNull()
                ?.toDiscount()
            val offerFormatted: String? = viewHolder.numberFormatter.formatDiscount(offer)
            viewHolder.valueView?.setVisibilityOr(View.GONE, !offerFormatted.isNullOrEmpty())
            viewHolder.valueView?.text = offerFormatted

            val date: DateTime? = item.expiryDatetime
            viewHolder.expireDateView?.setVisibilityOr(View.GONE, date != null)
            // takeIf makes the text null when there is no date; otherwise it is the label, a
            // space, then the formatted date.
            viewHolder.expireDateView?.text = (
                "${viewHolder.context.resources.getString(R.string.mgn_expires_on)} " +
                    "${date?.let { it.formatDateTime(viewHolder.dateFormatter) }}"
                ).takeIf { date != null }
        }
    }

    override fun onCreateViewHolder(
        viewGroup: ViewGroup,
        viewType: Int
    ): ViewHolder {
        val itemView = LayoutInflater
            .from(viewGroup.context)
            .inflate(itemLayoutId, viewGroup, false)

        // Each holder gets its own formatter, built from the parent's context.
        return ViewHolder(itemView, viewGroup.context.priceFormatterFor())
    }

    override fun getItemCount() = offers.size

    inner class ViewHolder(val view: View, val numberFormatter: NumberFormatter) : RecyclerView.ViewHolder(view) {
        /**
         * Each lookup runs once, on first access; a null means the inflated layout has no such id,
         * and the safe calls in binding then skip that view.
         */
        val imageView: ImageView? by lazy { view.findViewById(R.id.list_item_brand_offer_image) }
        val nameView: TextView? by lazy { view.findViewById(R.id.list_item_brand_offer_name) }
        val descriptionView: TextView? by lazy { view.findViewById(R.id.list_item_brand_offer_description) }
        val valueView: TextView? by lazy { view.findViewById(R.id.list_item_brand_offer_value) }
        val expireDateView: TextView? by lazy { view.findViewById(R.id.list_item_brand_offer_expiry_date) }

        val context: Context = view.context
        /**
         * Built once when the holder is created and reused on every bind.
         */
        val dateFormatter = context.getDateFormatter()

    }
}

/*
 * Shows gift card rows in a RecyclerView: a header row with a title, and image rows that load each
 * asset's picture with a placeholder. View type 0 is the header and 1 is an image, and
 * getItemViewType, onCreateViewHolder and onBindViewHolder must agree on these numbers. Image
 * clicks reach the CardClickListener passed in through a listener set at bind time, and list
 * updates are diffed by the items' own comparison methods.
 */
package com.lorlalin.shared.features.giftcard.view

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView.ViewHolder
import com.lorlalin.orderon.R
import com.lorlalin.shared.data.ui.DigitalAsset
import com.lorlalin.shared.util.loadImageOptional

class GiftCardAdapter(
    context: Context,
    private val listener: CardClickListener,
) : ListAdapter<GiftCardAsset, ViewHolder>(diffCallback) {
    private val inflater = LayoutInflater.from(context)
    /**
     * Passed to every image holder and handed to loadImageOptional as the placeholder.
     */
    private val placeholderRes = R.drawable.temp_customer_card

    override fun getItemViewType(position: Int): Int =
        when (getItem(position)) {
            is GiftCardAsset.ImageAsset -> 1
            is GiftCardAsset.HeaderAsset -> 0
        }

    override fun onBindViewHolder(
        holder: ViewHolder,
        position: Int,
    ) {
        // The casts below rely on onCreateViewHolder having built the holder for this same view
        // type.
        when (getItemViewType(position)) {
            0 -> {
                val headerHolder = holder as HeaderViewHolder
                val item = getItem(position) as GiftCardAsset.HeaderAsset
                headerHolder.title.text = item.text
            }
            1 -> {
                val imageHolder = holder as ImageViewHolder
                val item = getItem(position) as GiftCardAsset.ImageAsset
                val image = item.digitalAsset
                imageHolder.image.loadImageOptional(image.imageLink, placeholderRes = imageHolder.placeholderRes)
                // A new listener is set on each bind and captures this position and asset, so a
                // recycled holder reports the item it currently shows.
                holder.image.setOnClickListener(ImageCardClickListener(imageHolder, position, image))
            }
        }
    }

    class HeaderViewHolder(view: View) : ViewHolder(view) {
        val title: TextView = view.findViewById(com.lorlalin.orderon.R.id.text)
    }

    class ImageViewHolder(
        view: View,
        internal val placeholderRes: Int,
        internal val actionListener: CardClickListener,
    ) : ViewHolder(view) {
        val image: ImageView = view.findViewById(com.lorlalin.orderon.R.id.icon)
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int,
    ): ViewHolder =
        if (viewType == 0) {
            val headerView =
                inflater
                    .inflate(R.layout.view_header_asset, parent, false)
            HeaderViewHolder(headerView)
        } else {
            val assetView =
                inflater
                    .inflate(R.layout.view_card_image_asset, parent, false)
            ImageViewHolder(assetView, placeholderRes, listener)
        }

    companion object {
        /**
         * Delegates identity and content checks to GiftCardAsset, so submitList updates matching
         * rows in place instead of removing and re-adding them.
         */
        private val diffCallback =
            object : DiffUtil.ItemCallback<GiftCardAsset>() {
                override fun areItemsTheSame(
                    oldItem: GiftCardAsset,
                    newItem: GiftCardAsset,
                ) = oldItem.isItemTheSame(newItem)

                override fun areContentsTheSame(
                    oldItem: GiftCardAsset,
                    newItem: GiftCardAsset,
                ) = oldItem.isContentTheSame(newItem)
            }
    }

    /**
     * Implemented by CardSelectionListener; it receives the adapter position and the asset of a
     * tapped image.
     */
    interface CardClickListener {
        fun onCardClicked(
            position: Int,
            asset: DigitalAsset,
        )
    }
}

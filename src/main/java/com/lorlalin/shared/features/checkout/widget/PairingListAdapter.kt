/*
 * Shows PairingInfo items as rows with an image and a name, and passes each tapped item's id and
 * pairing type to the callback given at construction. The list is a plain property, and assigning
 * it does not notify the adapter, so the caller has to request a refresh afterwards. Images with a
 * valid URL load through Glide; any other value shows a placeholder drawable.
 */
package com.lorlalin.shared.features.checkout.widget

import android.view.View
import android.view.ViewGroup
import android.webkit.URLUtil
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.lorlalin.orderon.R
import com.lorlalin.shared.features.checkout.PairingInfo
import com.lorlalin.shared.features.checkout.PairingType
import com.lorlalin.shared.util.inflateView
import com.lorlalin.shared.util.onClick

class PairingListAdapter(
    private val onPairingClick: ((Int, PairingType) -> Unit)?,
) : RecyclerView.Adapter<PairingListAdapter.PairingViewHolder>() {
    var pairings: List<PairingInfo> = listOf()

    override fun getItemCount(): Int = pairings.size

    override fun onBindViewHolder(holder: PairingViewHolder, position: Int) {
        val item = pairings[position]

        holder.image?.apply {
            val imgUrl = item.imageUrl
            // When the URL is not valid, the placeholder is set explicitly, so a recycled row does
            // not keep the previous item's image.
            if (URLUtil.isValidUrl(imgUrl)) {
                if (URLUtil.isValidUrl(imgUrl)) {
                    Glide.with(this)
                        .load(imgUrl)
                        .into(this)
                }
            } else {
                setImageResource(R.drawable.no_pic_item)
            }
        }
        holder.title?.text = item.name

        // The listener is replaced on every bind, so a recycled row reports the item it currently
        // shows; with a null callback, taps do nothing.
        holder.root.onClick { onPairingClick?.invoke(item.id, item.pairingType) }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        PairingViewHolder(parent.inflateView(R.layout.list_item_pairing))

    inner class PairingViewHolder(val root: View) : RecyclerView.ViewHolder(root) {
        // Each view is looked up on first access and then cached for the holder; the nullable type
        // lets the row layout leave it out.
        val image: ImageView? by lazy { root.findViewById<ImageView>(R.id.list_item_pairing_img) }
        val title: TextView? by lazy { root.findViewById<TextView>(R.id.list_item_pairing_title) }
    }
}

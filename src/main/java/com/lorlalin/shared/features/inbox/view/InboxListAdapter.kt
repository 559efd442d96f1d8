/*
 * Binds InboxModel items to item_inbox rows in a diffing RecyclerView adapter. Each row shows a
 * title, a subtitle, a Glide-loaded logo, an unread marker and a formatted send time. Clicks go
 * back through the callback passed to the constructor. Each InboxViewHolder looks up its views
 * once, and LogoLoadListener changes the logo's visibility after Glide finishes loading.
 */
package com.lorlalin.shared.features.inbox.view

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.lorlalin.orderon.R
import com.lorlalin.shared.util.formatDateTime
import com.lorlalin.shared.util.getDateFormatter
import com.lorlalin.shared.util.setVisibilityOr
import inbox.InboxModel

internal class InboxListAdapter(private val onItemClicked: (InboxModel) -> Unit) :
    ListAdapter<InboxModel, InboxListAdapter.InboxViewHolder>(object :
            DiffUtil.ItemCallback<InboxModel>() {
            /**
             * Identity is the id alone, so an item whose fields change keeps its row and is
             * rebound in place rather than removed and inserted again.
             */
            override fun areItemsTheSame(oldItem: InboxModel, newItem: InboxModel): Boolean {
                return oldItem.id == newItem.id
            }

            override fun areContentsTheSame(oldItem: InboxModel, newItem: InboxModel): Boolean {
                // Contents are compared with equals, and a row is rebound only when this check
                // returns false.
                return oldItem == newItem
            }
        }) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): InboxViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_inbox, parent, false)
        return InboxViewHolder(view, onItemClicked)
    }

    override fun onBindViewHolder(holder: InboxViewHolder, position: Int) {
        val item = getItem(position)

        // The listener captures the item being bound now, so a recycled view reports the item it
        // currently shows and not one from an earlier bind.
        val onClickListener = View.OnClickListener {
            holder.itemSelectedListener.invoke(item)
        }

        holder.itemView.setOnClickListener(onClickListener)

        holder.titleView?.text = item.title
        holder.descriptionView?.text = item.subtitle

        // The logo is set visible before loading, and LogoLoadListener then changes its visibility
        // once Glide reports failure or success.
        holder.logoView?.apply {
            setVisibilityOr(View.GONE, true)

            Glide.with(holder.itemView.context)
                .load(item.imagePath)
                .listener(LogoLoadListener(holder))
                .into(this)
        } ?: apply {
            holder.logoView?.setVisibilityOr(View.GONE, false)
        }

        holder.let {
            // The unread marker uses INVISIBLE rather than GONE, so read and unread rows keep the
            // same layout width.
            it.unreadIndicator?.setVisibilityOr(View.INVISIBLE, !item.isRead)
        }

        holder.receivedAtView?.apply {
            val dateParameter = item.sentAt
            // A null sentAt hides the date view and clears its text, so a recycled row does not
            // keep an old date.
            setVisibilityOr(View.GONE, dateParameter != null)

            // The text is formatted with the holder's imageLoader, which the holder gets once from
            // getDateFormatter on its context and then reuses on every bind.
            text = if (dateParameter == null) null else dateParameter.formatDateTime(holder.imageLoader)
        } ?: apply {
            holder.receivedAtView?.setVisibilityOr(View.GONE, false)
        }
    }

    // Views are looked up once per holder, and findViewById may return null, which is why
    // onBindViewHolder reaches each one through a safe call.
    class InboxViewHolder(itemView: View, val itemSelectedListener: (InboxModel) -> Unit) :
        RecyclerView.ViewHolder(itemView) {

        val imageLoader = itemView.context.getDateFormatter()

        val titleView = itemView.findViewById<TextView>(R.id.txt_title)

        val descriptionView = itemView.findViewById<TextView>(R.id.txt_description)

        val logoView = itemView.findViewById<ImageView>(R.id.img_logo)

        val unreadIndicator = itemView.findViewById<ImageView>(R.id.img_inbox_indicator)

        val receivedAtView = itemView.findViewById<TextView>(R.id.txt_received_at)

        companion object {
            const val viewType = 0
        }
    }
}

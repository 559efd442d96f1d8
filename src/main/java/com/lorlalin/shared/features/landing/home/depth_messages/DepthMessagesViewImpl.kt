/*
 * ConstraintLayout implementation of DepthMessagesView. It inflates a layout, shows the first
 * message's title, text and image, and reports a click anywhere on its root as CloseClicked. Each
 * click goes both to the SingleEventLiveData reached through observe and to the output listener,
 * if one is set. Child views are looked up lazily and may be missing, in which case each missing
 * one is skipped.
 */
package com.lorlalin.shared.features.landing.home.depth_messages

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.webkit.URLUtil
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.lorlalin.orderon.R
import com.lorlalin.shared.util.SingleEventLiveData
import com.lorlalin.shared.util.loadImageOptional
import com.lorlalin.shared.util.setGone
import com.lorlalin.shared.util.setVisibilityOr
import com.lorlalin.shared.util.setVisible
import attributes.AttributeReader

class DepthMessagesViewImpl(
    context: Context,
    attrs: AttributeSet?
) : ConstraintLayout(context, attrs, 0), DepthMessagesView {

    private val events: SingleEventLiveData<DepthMessagesView.Event> = SingleEventLiveData()

    /**
     * Uses the layout named in attrs, or view_depth_messages when AttributeReader returns null;
     * because this view is passed as the root, the content is attached here and holder.root is
     * this view itself.
     */
    private val holder = ViewHolder(View.inflate(context,
        AttributeReader.readLayoutRes(this, attrs) ?: R.layout.view_depth_messages, this)
    )

    /**
     * Only one listener is kept, and setOutputListener replaces any earlier one.
     */
    private var outputListener: ((DepthMessagesView.Event) -> Unit)? = null

    init {
        // Observers and the output listener each receive every click independently of each other.
        holder.root.setOnClickListener {
            events.value = DepthMessagesView.Event.CloseClicked
            outputListener?.invoke(DepthMessagesView.Event.CloseClicked)
        }
    }

    override fun render(state: DepthMessagesView.ViewState) {
        // Only the first message is shown, so with three messages the second and third are
        // ignored; an empty list leaves the views unchanged.
        state.messages.firstOrNull()?.let { depthMessage ->
            holder.title.value?.setVisibilityOr(GONE, !depthMessage.title.isNullOrBlank())
            holder.title.value?.text = depthMessage.title
            holder.msg.value?.setVisibilityOr(GONE, !depthMessage.description.isNullOrBlank())
            holder.msg.value?.text = depthMessage.description
            // Only http or https URLs show the image; a null or empty URL or any other scheme
            // hides it.
            if (URLUtil.isNetworkUrl(depthMessage.imageUrl)) {
                holder.img.value?.setVisible()
                holder.img.value?.loadImageOptional(depthMessage.imageUrl)
            } else {
                holder.img.value?.setGone()
            }
        }
    }

    override fun observe(lifecycleOwner: LifecycleOwner, observer: Observer<DepthMessagesView.Event>) {
        events.observe(lifecycleOwner, observer)
    }

    override fun setOutputListener(listener: (DepthMessagesView.Event) -> Unit) {
        this.outputListener = listener
    }

    /**
     * Each lazy lookup runs once on first use, and a null result is kept as well.
     */
    private class ViewHolder(val root: View) {
        val title = lazy<TextView?> { root.findViewById(R.id.title) }
        val msg = lazy<TextView?> { root.findViewById(R.id.message) }
        val img = lazy<ImageView?> { root.findViewById(R.id.image) }
    }
}

/*
 * Glide listener tied to one InboxViewHolder that changes its logo view's visibility after a load.
 * It passes false to setVisibilityMaybeGone on failure and true on success.
 */
package com.lorlalin.shared.features.inbox.view

import android.graphics.drawable.Drawable
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.lorlalin.shared.util.setVisibilityMaybeGone

internal class LogoLoadListener(private val holder: InboxListAdapter.InboxViewHolder) :
    RequestListener<Drawable> {

    override fun onLoadFailed(
        e: GlideException?,
        model: Any?,
        target: Target<Drawable>,
        isFirstResource: Boolean
    ): Boolean {
        holder.logoView
            .setVisibilityMaybeGone(false)
        // Returning false lets Glide carry on with its default handling, such as setting the error
        // drawable on failure and the loaded drawable on success.
        return false
    }

    override fun onResourceReady(
        resource: Drawable,
        model: Any,
        target: Target<Drawable>?,
        dataSource: DataSource,
        isFirstResource: Boolean
    ): Boolean {
        holder.logoView
            .setVisibilityMaybeGone(true)
        return false
    }
}

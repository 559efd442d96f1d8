/*
 * Glide request listener that reports the load outcome to image views: a failed load calls
 * setVisibilityMaybeGone(false) on failureView, and a ready resource calls
 * setVisibilityMaybeGone(true) on successView. Both callbacks return false, so Glide still runs
 * its normal handling and updates the target itself.
 */
package com.lorlalin.shared.features.order.details_v2.widget.linear

import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.bumptech.glide.load.engine.GlideException
import com.lorlalin.shared.util.setVisibilityMaybeGone
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

/**
 * The two views may be the same instance, as ModifierOptionView passes its logo view for both.
 */
class ImageLoadListener(
    private val failureView: ImageView,
    private val successView: ImageView
) : RequestListener<Drawable> {

    override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>, isFirstResource: Boolean): Boolean {
        failureView.setVisibilityMaybeGone(false)
        return false
    }

    override fun onResourceReady(resource: Drawable, model: Any, target: Target<Drawable>?, dataSource: DataSource, isFirstResource: Boolean): Boolean {
        successView.setVisibilityMaybeGone(true)
        return false
    }
}

package com.lorlalin.shared.features.order.details_v2.widget.linear

import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.bumptech.glide.load.engine.GlideException
import com.lorlalin.shared.util.setVisibilityMaybeGone
import imageloading.ImageLoadCallback

/**
 * Sets visibility from a load result: failure updates failureView, success updates successView.
 * Both may be the same view.
 */
class ImageLoadListener(
    private val failureView: ImageView,
    private val successView: ImageView
) : ImageLoadCallback<Drawable> {

    override fun onLoadFailed(e: GlideException?) {
        failureView.setVisibilityMaybeGone(false)
    }

    override fun onResourceReady(resource: Drawable?) {
        successView.setVisibilityMaybeGone(true)
    }
}

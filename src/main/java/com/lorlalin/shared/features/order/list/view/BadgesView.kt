/*
 * Replaces this chip group's children with one chip per badge, capped by maxBadgesCount when it is
 * positive. After filling, the group's visibility is set from whether any badge remains after the
 * cap. setBadges makes icon-only chips, while setBadgesWithText pairs an optional label with an
 * optional image. Each chip is inflated from the same layout and gets its icon later, when a Glide
 * bitmap load completes. Both methods remove the existing chips first, so each call replaces the
 * previous set.
 */
package com.lorlalin.shared.features.order.list.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import com.lorlalin.orderon.R
import com.lorlalin.shared.data.ui.ImageResource
import com.lorlalin.shared.util.inflateView
import com.lorlalin.shared.util.setVisibilityOr

class BadgesView : ChipGroup {
    /**
     * A value of 0 or less means no cap; for example, a cap of 3 keeps the first 3 of 5 badges.
     */
    var maxBadgesCount = DEFAULT_VALUE

    /**
     * Styleable index 0 sets the cap when that attribute is present.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs, 0) {
        val a = context.theme.obtainStyledAttributes(attrs, R.styleable.BadgesView, 0, 0)
        if (a.hasValue(0)) {
            maxBadgesCount = a.getInt(0, maxBadgesCount)
        }
        a.recycle()
    }

    @Suppress("unused")
    fun setBadges(badges: List<ImageResource>) {
        (if (maxBadgesCount > 0) badges.take(maxBadgesCount) else badges).also { filteredBadges ->
            // Remove current badges
            removeAllViews()

            // Recreate badges
            filteredBadges.forEach { image ->
                inflateView(this@BadgesView, R.layout.view_badge_allergen).let { rootView ->
                    val chip: Chip? = rootView.findViewById(R.id.chip_badge)
                    // Removes the space before the text, since these chips carry only an icon.
                    chip?.textStartPadding = 0.0f

                    // Build Glide request
                    Glide.with(context).asBitmap()
                        .run {
                            when (image) {
                                is ImageResource.DrawableIdResource -> {
                                    this.load(image.resId)
                                }
                                is ImageResource.UriResource -> {
                                    this.load(image.uri)
                                }
                            }
                        }.into(object : CustomTarget<Bitmap>() {
                            // A CustomTarget without a size asks Glide for the image at its
                            // original size. The bitmap becomes the chip icon only when it
                            // arrives, which may be after the chip has been added.
                            override fun onResourceReady(resource: Bitmap,
                                                         transition: Transition<in Bitmap>?) {
                                chip?.chipIcon = BitmapDrawable(resources, resource)
                            }

                            // Nothing is undone on clear; the chip keeps its current drawable.
                            override fun onLoadCleared(placeholder: Drawable?) { }
                        })

                    // The chip is added right away, and its icon is filled in later by the target
                    // above.
                    addView(chip)
                }
            }

            // Set visibility
            setVisibilityOr(this@BadgesView, View.GONE, filteredBadges.isNotEmpty())
        }
    }

    /**
     * Each pair holds a label and then an image, and either may be null; the label becomes the
     * chip text and the image becomes its icon.
     */
    fun setBadgesWithText(badges: List<Pair<String?, ImageResource?>>) {
        (if (maxBadgesCount > 0) badges.take(maxBadgesCount) else badges).also { filteredBadges ->
            // Remove current badges
            removeAllViews()

            // Recreate badges
            filteredBadges.forEach { pair ->
                inflateView(this@BadgesView, R.layout.view_badge_allergen).let { rootView ->
                    val chip: Chip? = rootView.findViewById(R.id.chip_badge)
                    // Icon-only chips lose the gap before the text.
                    if (pair.first.isNullOrEmpty()) {
                        chip?.textStartPadding = 0.0f
                    }

                    pair.second?.let { image ->
                        // Build Glide request
                        Glide.with(context).asBitmap()
                            .run {
                                when (image) {
                                    is ImageResource.DrawableIdResource -> {
                                        this.load(image.resId)
                                    }
                                    is ImageResource.UriResource -> {
                                        this.load(image.uri)
                                    }
                                }
                            }.into(object : CustomTarget<Bitmap>() {
                                override fun onResourceReady(
                                    resource: Bitmap,
                                    transition: Transition<in Bitmap>?
                                ) {
                                    chip?.chipIcon = BitmapDrawable(resources, resource)
                                }

                                override fun onLoadCleared(placeholder: Drawable?) {}
                            })
                    }

                    chip?.text = pair.first

                    // Skip badges with neither text nor image
                    if (pair.first != null || pair.second != null) {
                        // A chip is added only when it has a label or an image. An empty pair adds
                        // no chip, yet it still counts toward the cap and toward the visibility
                        // check.
                        addView(chip)
                    }
                }
            }

            // Set visibility
            setVisibilityOr(this@BadgesView, View.GONE, filteredBadges.isNotEmpty())
        }
    }

    companion object {
        private const val DEFAULT_VALUE = 0
    }
}

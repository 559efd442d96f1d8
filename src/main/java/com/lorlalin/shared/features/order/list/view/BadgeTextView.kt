/*
 * Draws bitmap badges in front of a text view's text and raises its measured height to fit
 * badgeSize. setBadges stores the image list, redraws the text without badges and starts
 * loadBadges. That method fetches one image at a time through Glide and moves to the next index on
 * each success or failure. When the chain ends, the loaded bitmaps are stored and the text is
 * rebuilt by buildSpannedText, which the overridden setText also uses, so each text change keeps
 * the badges in front. A newer list passed to setBadges makes older callbacks stop, because each
 * pass compares its own list with the current one.
 */
package com.lorlalin.shared.features.order.list.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.text.SpannableStringBuilder
import android.text.style.DynamicDrawableSpan
import android.text.style.ImageSpan
import android.text.style.ReplacementSpan
import android.util.AttributeSet
import androidx.core.text.getSpans
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.Request
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.transition.Transition
import com.google.android.material.textview.MaterialTextView
import com.lorlalin.orderon.R
import com.lorlalin.shared.data.ui.ImageResource
import kotlin.math.roundToInt

/**
 * A TextView that shows badge images in front of its text and grows vertically when the badge height exceeds the text height.
 */
class BadgeTextView : MaterialTextView {
    /**
     * The in-flight Glide request; setBadges clears it when the list changes, and it is set back
     * to null once a load finishes or fails.
     */
    private var pendingRequest: Request? = null
    private var badges: List<ImageResource>? = emptyList()
    private var bitmaps: List<Bitmap>? = null
    /**
     * Defaults to 1, so without the XML attribute only the first loaded badge is shown.
     */
    var maxBadgesCount : Int = DEFAULT_VALUE.plus(1)
    private var badgeMargin : Int = resources.getDimensionPixelSize(R.dimen.mgn_menu_item_dietary_badge_inner_margin)
    var badgeSize: Int = DEFAULT_VALUE

    class BitmapImageSpan(context: Context?, bitmap: Bitmap)
        : ImageSpan(context, bitmap, DynamicDrawableSpan.ALIGN_BOTTOM)

    class FixedWidthSpan(private val size: Int) : ReplacementSpan() {
        override fun getSize(paint: Paint, text: CharSequence?, start: Int, end: Int, fm:
        Paint.FontMetricsInt?): Int {
            return size
        }

        override fun draw(canvas: Canvas, text: CharSequence?, start: Int, end: Int, x: Float, top: Int, 
                          y: Int,
                          bottom: Int, paint: Paint) {
            // Only reserves horizontal space, nothing is drawn
        }
    }

    constructor(context: Context, attrs: AttributeSet?): this(context, attrs, android.R.attr.textViewStyle)
    /**
     * Styleable index 0 sets badgeSize, index 1 sets badgeMargin and index 2 sets maxBadgesCount;
     * an absent attribute keeps the field's default.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int)
        : super(context, attrs, defStyleAttr) {
        val a = context.theme.obtainStyledAttributes(attrs, R.styleable.BadgeTextView, 0, 0)
        if (a.hasValue(1)) {
            this.badgeMargin = a.getDimensionPixelSize(1, badgeSize)
        }
        if (a.hasValue(0)) {
            this.badgeSize = a.getDimensionPixelSize(0, badgeSize)
        }
        if (a.hasValue(2)) {
            this.maxBadgesCount = a.getInt(2, this.maxBadgesCount)
        }
        a.recycle()
    }

    /**
     * Each step loads imageResources[index], and loaded collects the bitmaps in order; one list is
     * shared by every step of a chain.
     */
    private fun loadBadges(imageResources: List<ImageResource>, loaded: MutableList<Bitmap>, index: Int) {
        // If this resource set changed, ignore this pass
        if (imageResources != badges) return

        // Finished loading
        when {
            (loaded.size >= this.maxBadgesCount || index >= imageResources.size) -> {
                // Example: with maxBadgesCount 2 and images A, B and C where B fails, loaded ends
                // as [A, C]. The current text is then rebuilt, so the new bitmaps replace any old
                // badge spans.
                pendingRequest = null
                bitmaps = loaded
                super.setText(buildSpannedText(text), BufferType.SPANNABLE)
            }
            else -> {
                // Target badge icon size
                val size = if (badgeSize > 0) badgeSize else (paint.descent() - paint.ascent()).roundToInt()

                val image = imageResources[index]

                // Glide image loading
                pendingRequest = Glide.with(context).asBitmap()
                    .run {
                        when (image) {
                            is ImageResource.DrawableIdResource -> {
                                this.load(image.resId)
                            }
                            is ImageResource.UriResource -> {
                                this.load(image.uri)
                            }
                        }
                    }.addListener(object : RequestListener<Bitmap> {
                        override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Bitmap>,
                                                  isFirstResource: Boolean): Boolean {
                            // The next step is posted, so it runs from the view's message queue
                            // after this callback returns.
                            pendingRequest = null
                            // Skip the failed badge and continue with the next one
                            post { loadBadges(imageResources, loaded, index + 1) }
                            return false
                        }

                        override fun onResourceReady(resource: Bitmap, model: Any, target: Target<Bitmap>?,
                                                     dataSource: DataSource, isFirstResource: Boolean): Boolean {
                            pendingRequest = null
                            // Returning false lets the bitmap still reach the CustomTarget below,
                            // which continues the chain.
                            return false
                        }
                    }).fitCenter()
                    .into(object : CustomTarget<Bitmap>(size, size) {
                        // The target asks for a size-by-size bitmap, scaled with fitCenter. size
                        // is badgeSize, or the font's line height (descent minus ascent) when
                        // badgeSize is 0.
                        var lastBitmap: Bitmap? = null

                        override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                            loaded.add(resource)
                            lastBitmap = resource
                            loadBadges(imageResources, loaded, index + 1) // Recursively load all badges
                        }

                        override fun onLoadCleared(placeholder: Drawable?) {
                            // When Glide clears the target, its bitmap is taken out of the shared
                            // list so it is no longer drawn.
                            lastBitmap?.let { loaded.remove(it) }
                        }
                    }).request
            }
        }
    }

    /**
     * First strips earlier badge and margin spans together with the characters they cover, so text
     * that already carries badges is not prefixed twice.
     */
    private fun buildSpannedText(text: CharSequence?): SpannableStringBuilder {
        // Setup
        val spannable = SpannableStringBuilder()
        // bitmaps is null until a load chain finishes, which yields no badges.
        val source = bitmaps ?: emptyList()

        // Remove all badge spans from received text
        val spannableText = SpannableStringBuilder(text ?: "")
        spannableText.getSpans<BitmapImageSpan>().asList().toCollection(ArrayList<ReplacementSpan>()).also { list ->
            list.addAll(spannableText.getSpans<FixedWidthSpan>())
        }.forEach { span ->
            val spanStart = spannableText.getSpanStart(span)
            val spanEnd = spannableText.getSpanEnd(span)
            spannableText.removeSpan(span)

            // Skips deleting when the span positions are not valid, such as -1 for a span no
            // longer attached.
            if (spanStart >= 0 && spanStart <= spanEnd) {
                spannableText.delete(spanStart, spanEnd) // Remove linked text
            }

        }

        // Build spannable text
        source.forEachIndexed { index, bitmap ->
            spannable.append("\u00A0")
            spannable.setSpan(BitmapImageSpan(context, bitmap), spannable.length - 1, spannable.length, 0)

            // A margin placeholder follows each badge except the last one when the text is empty.
            // Two bitmaps and "Soup" give [badge][gap][badge][gap]Soup; with empty text they give
            // [badge][gap][badge].
            if (index < source.lastIndex || spannableText.isNotEmpty()) {
                spannable.append("\u00A0")
                spannable.setSpan(FixedWidthSpan(badgeMargin), spannable.length - 1, spannable.length, 0)
            }
        }

        return spannable.apply {
            append(spannableText)
        }
    }

    /**
     * Re-applies the current list; setBadges does nothing for an equal list, so this does not
     * restart loading.
     */
    override fun invalidate() {
        this.setBadges(this.badges ?: emptyList())

        super.invalidate()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        // Example: padding of 4 at top and bottom with badgeSize 24 needs 32 px, so a 20 px text
        // measurement is raised to 32.
        val heightNeeded = paddingTop + badgeSize + paddingBottom

        // Stretch vertically if icon height exceeds the text height
        if (measuredHeight < heightNeeded) {
            setMeasuredDimension(measuredWidth, heightNeeded)
        }
    }

    /**
     * Only a list not equal to the current one resets the view: the old request is cleared, the
     * badges disappear at once and a new chain starts at index 0.
     */
    fun setBadges(badges: List<ImageResource>) {
        if (this.badges != badges) {
            pendingRequest?.clear()
            this.badges = badges
            this.bitmaps = null

            super.setText(buildSpannedText(text), BufferType.SPANNABLE)

            loadBadges(badges, mutableListOf(), 0)
        }
    }

    /**
     * Every text set on the view goes through buildSpannedText, so the loaded badges stay in front
     * of it.
     */
    override fun setText(text: CharSequence?, type: BufferType?) {
        super.setText(buildSpannedText(text), BufferType.SPANNABLE)
    }

    companion object {
        private const val DEFAULT_VALUE = 0
    }
}

/*
 * A compound home-screen button: the init block inflates a layout holding an icon, an optional end
 * icon, a title, a description, an overlay view and an optional badge, then applies the XML and
 * style attributes to those children. Children are looked up by id on first access and cached.
 * Clicks are routed to the overlay view. Callers change text and icon through the setters, and
 * show or hide the badge with animation through setBadgeVisible.
 */
package com.lorlalin.shared.presentation.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.constraintlayout.widget.ConstraintLayout
import com.lorlalin.orderon.R
import com.lorlalin.shared.util.getDrawable
import com.lorlalin.shared.util.isVisible
import com.lorlalin.shared.util.setVisibilityMaybeGone
import com.lorlalin.shared.util.setVisibilityOr
import com.lorlalin.shared.util.showWithAnimation

open class HomePageButtonView(context: Context, attrs: AttributeSet?) :
        ConstraintLayout(context, attrs, 0, R.style.Widget_Maegan_HomePageButtonView) {

    open var layoutRes = R.layout.view_home_button

    /**
     * The lazy lookup matters here: property initializers run before init, but these lambdas run
     * only on first access, which is after the layout is inflated.
     */
    val icon: ImageView by lazy { findViewById<ImageView>(com.lorlalin.orderon.R.id.icon) }
    /**
     * The end icon and badge are nullable because findViewById returns null when the inflated
     * layout lacks that id, so every use goes through a safe call.
     */
    val endIcon: ImageView? by lazy { findViewById<ImageView>(R.id.icon_end) }
    val title: TextView by lazy { findViewById<TextView>(com.lorlalin.orderon.R.id.title) }
    val description: TextView by lazy { findViewById<TextView>(R.id.description) }
    val overlapped: View by lazy { findViewById<View>(R.id.overlapped) }
    private val badge: ImageView? by lazy { findViewById<ImageView>(R.id.badge) }

    init {
        View.inflate(this.context, R.layout.view_home_button, this)

        // The widget style is the default style resource, so its values apply wherever the XML
        // sets nothing. The TypedArray is recycled in finally even if a lookup throws.
        context.theme.obtainStyledAttributes(attrs, R.styleable.HomePageButtonView, 0, R.style.Widget_Maegan_HomePageButtonView).run {
            try {
                // Text appearances are applied only when the attribute is present, so the layout's
                // own styling stays otherwise.
                if (hasValue(R.styleable.HomePageButtonView_titleTextAppearance)) {
                    val textAppearanceId = getResourceId(R.styleable.HomePageButtonView_titleTextAppearance, R.style.TextAppearance_AppTheme_Body1)
                    title.setTextAppearance(textAppearanceId)
                }
                if (hasValue(R.styleable.HomePageButtonView_descriptionTextAppearance)) {
                    val textAppearanceId = getResourceId(R.styleable.HomePageButtonView_descriptionTextAppearance, R.style.TextAppearance_AppTheme_Body2)
                    description.setTextAppearance(textAppearanceId)
                }
                if (hasValue(R.styleable.HomePageButtonView_iconColor)) {
                    icon.imageTintList = getColorStateList(R.styleable.HomePageButtonView_iconColor)
                }
                // End-icon visibility is changed only when the attribute is given, with GONE as
                // the hidden state. The end drawable is read only when the icon is to be shown.
                if (hasValue(R.styleable.HomePageButtonView_endIconVisible)) {
                    val endIconVisible = getBoolean(R.styleable.HomePageButtonView_endIconVisible, false)
                    endIcon?.setVisibilityOr(View.GONE, endIconVisible)

                    if (endIconVisible) {
                        if (hasValue(R.styleable.HomePageButtonView_endIcon)) {
                            endIcon?.setImageDrawable(getDrawable(R.styleable.HomePageButtonView_endIcon))
                        }
                    }
                }
                if (hasValue(R.styleable.HomePageButtonView_badgeIcon)) {
                    badge?.setImageDrawable(getDrawable(R.styleable.HomePageButtonView_badgeIcon))
                }

                // TypedArray getString and getDrawable return null for attributes that are not
                // set, so a button without a title, description or icon source ends up with empty
                // text and no icon image.
                val titleText = getString(R.styleable.HomePageButtonView_title)
                val descriptionText = getString(R.styleable.HomePageButtonView_description)
                val iconDrawable = getDrawable(R.styleable.HomePageButtonView_iconSrc)
                val accentedBackground = getBoolean(R.styleable.HomePageButtonView_accentedBackground, false)

                description.alpha
                icon.setImageDrawable(iconDrawable)
                title.text = titleText
                description.text = descriptionText
                // The rounded accented drawable replaces the background only when the flag is
                // true; otherwise the style's background is kept.
                if (accentedBackground) {
                    background = getDrawable(R.drawable.round_accented_bg, context)
                }
            } finally {
                recycle()
            }
        }
        description.currentTextColor
    }

    /**
     * Hiding fades alpha and scale to zero over 200 ms and sets GONE only when the animation ends.
     * The animation is skipped when the badge is already not visible.
     */
    fun setBadgeVisible(visible: Boolean) {
        if (visible) {
            badge?.showWithAnimation()
        } else {
            badge?.run {
                    val interpolator = AccelerateDecelerateInterpolator()
                    if (isVisible) {
                        animate().alpha(0f).scaleX(0f).scaleY(0f).setDuration(200)
                                .setInterpolator(interpolator).withEndAction {
                                    visibility = View.GONE
                                }.start()
                    }
                }
        }
    }

    public final override fun onFinishInflate() {

        super.onFinishInflate()
    }

    fun setDescriptionText(text: CharSequence?) {
        description.text = text
        // The alpha is reset to fully opaque whenever new description text is set.
        description.alpha = 1f
    }

    /**
     * A null id clears the drawable and hides the icon through setVisibilityMaybeGone, so no empty
     * icon area is shown.
     */
    fun setIconResourceId(@DrawableRes iconResId: Int?) {
        if (iconResId != null) {
            icon.setImageResource(iconResId)
        } else {
            icon.setImageDrawable(null)
        }
        icon.setVisibilityMaybeGone(iconResId != null)
    }

    /**
     * The listener goes on the overlay view rather than this container, so touches on the overlay
     * trigger it and the container itself never receives a listener.
     */
    override fun setOnClickListener(onClickListener: View.OnClickListener?) {
        overlapped.setOnClickListener(onClickListener)
    }

    fun setTitleTextText(text: CharSequence?) {
        title.text = text
    }
}

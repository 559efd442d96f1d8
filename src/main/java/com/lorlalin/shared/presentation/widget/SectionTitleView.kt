/*
 * A ConstraintLayout that shows a title with an optional subtitle, description and divider. Its
 * init inflates either a layout named in the attributes or the default one, finds the four child
 * views, and then applies the styled attributes by index. The public properties pass straight
 * through to those children. The subtitle and description setters also switch their view's
 * visibility, so the init code and later callers both go through that same rule.
 */
package com.lorlalin.shared.presentation.widget

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.util.AttributeSet
import android.view.View
import android.widget.TextView

import androidx.annotation.ColorInt
import androidx.constraintlayout.widget.ConstraintLayout

import com.lorlalin.orderon.R
import com.lorlalin.shared.features.checkout.dialogs.sectionTitleAttrs
import com.lorlalin.shared.util.setVisibilityOr

import themes.ThemeUtils
import attributes.AttributeReader

class SectionTitleView(
    context: Context,
    attrs: AttributeSet?
) : ConstraintLayout(
    context,
    attrs,
    R.attr.mgn_sectionTitleStyle,
    R.style.Widget_Maegan_SectionTitleView
) {
    /**
     * The title is non-null, so a custom layout must contain section_title or init fails. The
     * other three views are nullable, so a layout may omit them, and every use of them goes
     * through ?. or a null check.
     */
    private val titleView: TextView
    private val subtitleView: TextView?
    private val descriptionView: TextView?
    private val dividerView: View?

    var titleTextColor: Int
        get() = titleView.currentTextColor
        set(@ColorInt color) = titleView.setTextColor(color)

    /**
     * The getter reads a colour only from a ColorDrawable background, which is what the setter
     * installs. It reports Color.TRANSPARENT when there is no divider or no background.
     */
    var dividerBackgroundColor: Int
        get() = (dividerView?.background as ColorDrawable?)?.color ?: Color.TRANSPARENT
        set(@ColorInt color) = dividerView?.setBackgroundColor(color) ?: Unit

    /**
     * The JVM name keeps this setter from clashing with setText(CharSequence?) below, which has
     * the same signature.
     */
    @set:JvmName("assignText")
    var text: CharSequence?
        get() = titleView.text
        set(text) = titleView.setText(text)

    // The title's setter as the checkout sections call it.
    fun setText(text: CharSequence?) {
        this.text = text
    }

    var subtitleText: CharSequence?
        get() = subtitleView?.text
        set(text) {
            subtitleView?.text = text
            // Visibility follows whether the new text is non-blank, with GONE as the other state
            // passed to setVisibilityOr. Null, "" and "  " all count as blank.
            subtitleView?.setVisibilityOr(GONE, !text.isNullOrBlank())
        }

    var descriptionText: CharSequence?
        get() = descriptionView?.text
        set(text) {
            descriptionView?.text = text
            descriptionView?.setVisibilityOr(GONE, !text.isNullOrBlank())
        }

    init {
        // resolveViewLayoutId may return null, and then the default layout is used. The inflated
        // views attach to this view, so findViewById below finds them.
        View.inflate(context, AttributeReader.resolveViewLayoutId(this, attrs) ?: R.layout.view_section_title, this)
        titleView = findViewById(R.id.section_title)
        subtitleView = findViewById(R.id.section_subtitle)
        descriptionView = findViewById(R.id.section_description)
        dividerView = findViewById(R.id.section_divider)

        // This uses the same default attribute and style as the constructor, so values missing
        // from the XML fall back to the theme's section-title style.
        val array = context.theme.obtainStyledAttributes(
            attrs,
            sectionTitleAttrs,
            R.attr.mgn_sectionTitleStyle,
            R.style.Widget_Maegan_SectionTitleView
        )
        // Indices below refer to positions in sectionTitleAttrs
        with(array) {
            // This assigns the text property, so it reaches titleView; with no value the title is
            // cleared.
            text = if (hasValue(2)) getText(2) else null
            if (hasValue(0)) {
                // The textAppearanceSubtitle2 id is only the fallback that getResourceId returns
                // when index 0 holds no resource id.
                titleView.setTextAppearance(
                    getResourceId(0, ThemeUtils.resolveAttribute(context, R.attr.textAppearanceSubtitle2).resourceId)
                )
            }
            if (hasValue(3)) {
                titleView.setAllCaps(getBoolean(3, false))
            }
            if (hasValue(1)) {
                titleView.setTextColor(getColorStateList(1))
            }

            // The setter also hides the subtitle when no value is given, because null counts as
            // blank.
            subtitleText = if (hasValue(10)) getText(10) else null
            // subtitleView is a val, so after this null check it is smart-cast to non-null inside
            // the branch.
            if (hasValue(12) && subtitleView != null) {
                subtitleView.setTextAppearance(
                    getResourceId(12, ThemeUtils.resolveAttribute(context, R.attr.textAppearanceOverline).resourceId)
                )
            }
            if (hasValue(11) && subtitleView != null) {
                subtitleView.setAllCaps(getBoolean(11, false))
            }
            if (hasValue(13) && subtitleView != null) {
                subtitleView.setTextColor(getColorStateList(13))
            }

            descriptionText = if (hasValue(4)) getText(4) else null
            if (hasValue(6) && descriptionView != null) {
                descriptionView.setTextAppearance(
                    getResourceId(6, ThemeUtils.resolveAttribute(context, R.attr.textAppearanceBody1).resourceId)
                )
            }
            if (hasValue(5) && descriptionView != null) {
                descriptionView.setAllCaps(getBoolean(5, false))
            }
            if (hasValue(7) && descriptionView != null) {
                descriptionView.setTextColor(getColorStateList(7))
            }

            // Index 9 defaults to true when absent and is passed as the condition for the divider,
            // so the divider is left in its non-GONE state unless the attribute is false.
            dividerView?.setVisibilityOr(GONE, getBoolean(9, true))
            // If the divider colour cannot be read, the theme's colorPrimary value is the
            // fallback.
            if (hasValue(8) && dividerView != null) {
                dividerView.setBackgroundColor(
                    getColor(8, ThemeUtils.resolveAttribute(context, com.lorlalin.orderon.R.attr.colorPrimary).data)
                )
            }
        }
        // The TypedArray must be recycled once reading is done and must not be used afterwards.
        array.recycle()
    }
}

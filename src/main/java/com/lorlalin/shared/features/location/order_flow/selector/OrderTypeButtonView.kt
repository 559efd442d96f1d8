/*
 * A compound order-type button that inflates its layout into itself and finds its child views
 * lazily by id. At construction it applies styled attributes: icon tint, background colour, title,
 * description and icon. init inflates before any lazy property is read, so every lookup runs
 * against the inflated children. Click listeners go to the overlapped child view rather than the
 * root.
 */
package com.lorlalin.shared.features.location.order_flow.selector

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.constraintlayout.widget.ConstraintLayout
import com.lorlalin.orderon.R
import com.lorlalin.shared.features.checkout.dialogs.StyleableAttrs

open class OrderTypeButtonView(context: Context, attrs: AttributeSet) : ConstraintLayout(context, attrs, 0, 0) {
    /**
     * The lazy lookup is delayed until first access, which comes after init has inflated the
     * layout. startLine and endIcon are nullable, so a layout without those ids gives null.
     */
    private val startLineLazy = lazy { findViewById<ImageView>(com.lorlalin.orderon.R.id.start_line) }
    val startLine: ImageView? by startLineLazy

    private val iconLazy = lazy { findViewById<ImageView>(com.lorlalin.orderon.R.id.icon) }
    val icon: ImageView by iconLazy

    private val endIconLazy = lazy { findViewById<ImageView>(com.lorlalin.orderon.R.id.icon_end) }
    val endIcon: ImageView? by endIconLazy

    private val titleLazy = lazy { findViewById<TextView>(com.lorlalin.orderon.R.id.title) }
    val title: TextView by titleLazy

    private val descriptionLazy = lazy { findViewById<TextView>(com.lorlalin.orderon.R.id.description) }
    val description: TextView by descriptionLazy

    private val overlappedLazy = lazy { findViewById<View>(com.lorlalin.orderon.R.id.overlapped) }
    val overlapped: View by overlappedLazy

    open var layoutRes: Int = R.layout.view_order_type_button

    final override fun onFinishInflate() {
        super.onFinishInflate()
    }

    /**
     * The listener is put on the overlapped child, so taps on that child trigger it and the root
     * never receives it.
     */
    override fun setOnClickListener(listener: View.OnClickListener?) {
        overlapped.setOnClickListener(listener)
    }

    fun setTitle(charSequence: CharSequence) {
        title.text = charSequence
    }

    /**
     * Setting text also restores full opacity, so a previously dimmed description becomes fully
     * visible.
     */
    fun setDescriptionText(charSequence: CharSequence) {
        description.text = charSequence
        description.alpha = 1F
    }

    init {
        inflate(context, layoutRes, this)

        val typedArray = context.theme.obtainStyledAttributes(
            attrs,
            StyleableAttrs.orderTypeButtonViewAttrs,
            0,
            0
        )

        // The indices point into StyleableAttrs.orderTypeButtonViewAttrs: 0 is background, 1 is
        // description, 2 is icon, 3 is tint and 4 is title. The tint is applied to both the icon
        // and the optional start line.
        if (typedArray.hasValue(3)) {
            icon.imageTintList = typedArray.getColorStateList(3)
            startLine?.imageTintList = typedArray.getColorStateList(3)
        }

        if (typedArray.hasValue(0)) {
            setBackgroundColor(
                typedArray.getInt(
                    0,
                    Color.TRANSPARENT
                )
            )
        }

        // An absent attribute reads as null, so the title, description or icon is cleared instead
        // of keeping the layout's value.
        val titleText = typedArray.getString(4)
        val descriptionText = typedArray.getString(1)
        val iconResource = typedArray.getDrawable(2)

        val previousAlpha = description.alpha

        icon.setImageDrawable(iconResource)
        title.text = titleText
        description.text = descriptionText

        // The TypedArray is recycled after the last attribute read and must not be used
        // afterwards.
        typedArray.recycle()

        @ColorInt val color = description.currentTextColor

        // These flags make the root itself clickable and focusable.
        isClickable = true
        isFocusable = true
    }
}

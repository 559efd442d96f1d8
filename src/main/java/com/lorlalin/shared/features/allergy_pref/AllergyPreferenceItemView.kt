/*
 * A checkable row that shows a title and an optional icon, and highlights its checked state
 * through drawable states and checkable children. Styled attributes set the initial checked flag,
 * background, title appearance and icon. bindPreference stores image URLs that setChecked later
 * uses to swap the icon. A click toggles the state before the click listener runs, and that
 * listener reports the new value to an AllergyPreferenceView.CheckedChangeListener.
 */
package com.lorlalin.shared.features.allergy_pref

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Checkable
import android.widget.CheckedTextView
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.lorlalin.orderon.databinding.ViewAllergyPreferenceItemBinding
import androidx.core.content.ContextCompat
import com.lorlalin.orderon.R
import com.lorlalin.shared.features.checkout.dialogs.ResultKt.allergyPreferenceItemAttrs
import androidx.viewbinding.ViewBindings.findChildViewById
import com.lorlalin.shared.util.loadImageOptional
import com.lorlalin.shared.util.setGone
import com.lorlalin.shared.util.setVisible
import androidx.transition.TransitionManager

class AllergyPreferenceItemView(context: Context, attrs: AttributeSet?) :
    ConstraintLayout(
        context,
        attrs,
        R.attr.mgn_allergyPreferencesStyle,
        R.style.Widget_Maegan_AllergyPreferenceItemView
    ),
    AllergyPreferenceView {

    private val binding: ViewAllergyPreferenceItemBinding

    private var checked = false

    private var placeholderResId: Int? = null
    private var defaultImageUrl: String? = null
    private var checkedImageUrl: String? = null

    init {
        // The same style attribute and default style as the constructor are passed, so the values
        // resolve the same way the superclass resolved them.
        val a = context.obtainStyledAttributes(
            attrs,
            allergyPreferenceItemAttrs,
            R.attr.mgn_allergyPreferencesStyle,
            R.style.Widget_Maegan_AllergyPreferenceItemView
        )
        val inflater: LayoutInflater = LayoutInflater.from(context)
        inflater.inflate(R.layout.view_allergy_preference_item, this)
        // Both children are required: the layout must contain imgIcon and title, or construction
        // fails with the missing resource name.
        val iconView = findChildViewById<ImageView>(this, R.id.imgIcon)
            ?: throw NullPointerException("Missing required view with ID: " + resources.getResourceName(R.id.imgIcon))
        val titleView = findChildViewById<CheckedTextView>(this, R.id.title)
            ?: throw NullPointerException("Missing required view with ID: " + resources.getResourceName(R.id.title))
        binding = ViewAllergyPreferenceItemBinding(this, iconView, titleView)

        // Styled attribute indices: 0 background, 1 icon, 2 icon tint, 3 checked, 4 title appearance
        checked = a.getBoolean(3, false)

        // A default of 0 clears the background when no background attribute is set.
        val backgroundId = a.getResourceId(0, 0)
        setBackgroundResource(backgroundId)

        val titleAppearanceId = a.getResourceId(4,
            R.style.TextAppearance_Maegan_AllergyPreferencesItemView
        )
        binding.title.setTextAppearance(titleAppearanceId)

        val srcId = a.getResourceId(1, R.drawable.ic_warning)
        binding.imgIcon.setImageResource(srcId)

        // The tint is applied only when the attribute is present, so an icon without a tint
        // attribute keeps its own colours.
        if (a.hasValue(2)) {
            val tintId = a.getResourceId(2, R.attr.colorSurface)
            val color = a.getColor(2, 0)
            binding.imgIcon.imageTintList = ColorStateList.valueOf(color)
        }

        // The icon is visible only while the row is checked, starting from the styled checked
        // value.
        updateIconVisibility(checked)

        // The TypedArray must be recycled after the last read; every read above happens before
        // this.
        a.recycle()
    }

    /**
     * Pushes the current drawable state, including state_checked, onto the background and redraws
     * it, so a state selector background follows the checked flag.
     */
    override fun drawableStateChanged() {
        super.drawableStateChanged()

        val background = background
        if (background != null) {
            background.state = drawableState
            invalidate()
        }
    }

    /**
     * The parameter only sets visibility; the URL is chosen from the checked field, so the checked
     * image loads when it is true and the default image otherwise. The colour filter is cleared
     * after loading.
     */
    fun updateImage(checked: Boolean) {
        val iconView = binding.imgIcon
        if (checked) iconView.setVisible() else iconView.setGone()

        iconView.loadImageOptional(
            imageUrl =  if (this.checked) checkedImageUrl else defaultImageUrl,
            placeholderRes = placeholderResId
        )
        iconView.colorFilter = null
    }

    fun updateIconVisibility(checked: Boolean) {
        val iconView = binding.imgIcon
        if (checked) iconView.setVisible() else iconView.setGone()
    }

    override fun isChecked(): Boolean = checked

    override fun toggle() {
        isChecked = !checked
    }

    /**
     * Does nothing when the value is unchanged. Otherwise it starts a 150 ms auto transition so
     * the icon's show or hide is animated. It then refreshes the drawable state and checks or
     * unchecks every Checkable descendant. With no URLs bound it only toggles visibility; if
     * either URL is bound it reloads the image.
     */
    override fun setChecked(checked: Boolean) {
        if (this.checked != checked) {
            val transition = androidx.transition.AutoTransition().apply { setDuration(150L) }
            TransitionManager.beginDelayedTransition(this, transition)

            this.checked = checked
            refreshDrawableState()
            setCheckedRecursively(this, checked)

            if (checkedImageUrl.isNullOrEmpty() && defaultImageUrl.isNullOrEmpty()) {
                updateIconVisibility(this.checked)
            } else updateImage(this.checked)
        }
    }

    override fun setText(text: CharSequence) {
        val title = binding.title
        title.text = text
    }

    override fun bindPreference(
        placeholderResId: Int,
        defaultImageUrl: String?,
        checkedImageUrl: String?
    ) {
        this.placeholderResId = placeholderResId
        this.defaultImageUrl = defaultImageUrl
        this.checkedImageUrl = checkedImageUrl
        // The image is loaded here only when both URLs are non-empty; otherwise the icon from the
        // styled attributes stays until setChecked runs.
        if (!checkedImageUrl.isNullOrEmpty() && !defaultImageUrl.isNullOrEmpty()) {
            updateImage(checked)
        }
    }

    /**
     * The listener is wrapped as a click listener, so it fires on clicks, not on setChecked calls
     * made in code.
     */
    override fun setCheckedChangeListener(listener: AllergyPreferenceView.CheckedChangeListener?) {
        if (listener == null) {
            setOnClickListener(null)
        } else {
            PreferenceClickListener(listener).let(::setOnClickListener)
        }
    }

    public override fun onCreateDrawableState(extraSpace: Int): IntArray {
        // One extra slot is reserved for state_checked, which is merged in only while the row is
        // checked.
        val drawableState = super.onCreateDrawableState(extraSpace + 1)
        if (isChecked) {
            mergeDrawableStates(drawableState, CHECKED_STATE_SET)
        }
        return drawableState
    }

    /**
     * Toggling happens before super.performClick calls the click listener, so the listener sees
     * the new state: an unchecked row that is clicked reports true.
     */
    override fun performClick(): Boolean {
        toggle()
        return super.performClick()
    }

    private inner class PreferenceClickListener constructor(private val listener: AllergyPreferenceView.CheckedChangeListener) : OnClickListener {

        override fun onClick(view: View?) {
            // Reads the outer view's checked flag at click time, after performClick has already
            // toggled it.
            listener.onCheckedChanged(isChecked)
        }
    }

    companion object {
        val CHECKED_STATE_SET = intArrayOf(android.R.attr.state_checked)

        /**
         * Walks every descendant depth-first; a child that is both Checkable and a ViewGroup is
         * set and then also searched.
         */
        private fun setCheckedRecursively(viewGroup: ViewGroup, checked: Boolean) {
            val count = viewGroup.childCount
            for (i in 0 until count) {
                val child = viewGroup.getChildAt(i)
                if (child is Checkable) {
                    child.isChecked = checked
                }

                if (child is ViewGroup)
                    setCheckedRecursively(child, checked)
            }
        }
    }

}

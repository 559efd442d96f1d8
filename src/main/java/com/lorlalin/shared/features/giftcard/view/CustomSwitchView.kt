/*
 * A two-label toggle built on a MotionLayout that is inflated into this view. The init block looks
 * up the required child views, then reads label texts, colors, the animation flag and a style
 * variant from the CustomSwitchView styleable attributes. Clicks on the motion layout go to an
 * AccessCodeListClickListener, and transition events go to a SwitchColorListener; both are given
 * this view. setState moves the motion layout only when the state actually changes, while
 * setStateWithoutAnimation writes the progress directly.
 */
package com.lorlalin.shared.features.giftcard.view

import android.animation.ArgbEvaluator
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.motion.widget.MotionLayout
import androidx.constraintlayout.widget.ConstraintLayout
import com.lorlalin.orderon.R
import com.lorlalin.shared.features.access_codes.list.AccessCodeListClickListener
import com.lorlalin.shared.util.getDrawable
import databinding.CustomSwitchBinding

class CustomSwitchView(context: Context, set: AttributeSet?) : ConstraintLayout(context, set, 0) {

    /**
     * Created on first use. Code outside this class reaches it only through evaluatorOf.
     */
    private val evaluator by lazy { ArgbEvaluator() }
    private val binding: CustomSwitchBinding
    var onChangeStateListener: OnChangeStateListener? = null
    /**
     * Starts as true, so the setState(checked) call at the end of init changes nothing.
     */
    private var checked = true
    val isChecked: Boolean get() = checked
    private var animateTransition = true
    /**
     * Stays -1 until init runs. The two ColorResId fields hold resource ids, while the two
     * TextColor fields hold resolved ARGB color ints.
     */
    private var leftColorResId = -1
    private var rightColorResId = -1
    private var rightTextColor = -1
    private var leftTextColor = -1

    interface OnChangeStateListener {
        fun onStateChanged()
    }

    init {
        val v = inflate(context, R.layout.view_custom_switch, this)
        val tvLeft = v.findViewById<TextView>(R.id.label_left)
            ?: throw NullPointerException("Missing required view with ID: " + v.resources.getResourceName(R.id.label_left))
        val tvRight = v.findViewById<TextView>(R.id.label_right)
            ?: throw NullPointerException("Missing required view with ID: " + v.resources.getResourceName(R.id.label_right))
        val mLayout = v.findViewById<MotionLayout>(R.id.motion_layout)
            ?: throw NullPointerException("Missing required view with ID: " + v.resources.getResourceName(R.id.motion_layout))
        val scrollView = v.findViewById<View>(R.id.selected_background)
            ?: throw NullPointerException("Missing required view with ID: " + v.resources.getResourceName(R.id.selected_background))
        binding = CustomSwitchBinding(
            root = v,
            labelLeft = tvLeft,
            labelRight = tvRight,
            motionLayout = mLayout,
            selectedBackground = scrollView
        )
        // Each attribute is read by its position in the styleable array, so reordering the
        // declared attributes changes which value each index returns.
        val array = context.theme.obtainStyledAttributes(set, R.styleable.CustomSwitchView, 0, 0)
        try {
            // The text at index 2 (defaulting to the "no" label) goes to the left label, and the
            // text at index 4 (defaulting to "yes") goes to the right label.
            val rightStringText = array.getString(2) ?: context.getString(R.string.mgn_label_no)
            val leftStringText = array.getString(4) ?: context.getString(R.string.mgn_label_yes)
            tvLeft.text = rightStringText
            tvRight.text = leftStringText
            leftColorResId = array.getResourceId(1, R.color.color_primary)
            rightColorResId = array.getResourceId(3, R.color.color_primary)
            rightTextColor = context.getColor(array.getResourceId(5, android.R.color.white))
            leftTextColor = context.getColor(array.getResourceId(7, R.color.color_primary_text))
            tvRight.setTextColor(rightTextColor)
            tvLeft.setTextColor(leftTextColor)
            animateTransition = array.getBoolean(0, true)
            if (!animateTransition) {
                // jump to the end state instantly, then restore the regular duration
                mLayout.setTransitionDuration(0)
                mLayout.r0()
                mLayout.setTransitionDuration(300)
            }
            // Index 6 selects a background variant. Any value other than 1 or 2, including the
            // default 0, keeps the backgrounds that come from the layout.
            when (array.getInt(6, 0)) {
                1 -> {
                    scrollView.setBackground(getDrawable(resId = R.drawable.bg_custom_switch_filled_radius_secondary_13, context = context))
                    mLayout.setBackground(getDrawable(resId = R.drawable.bg_custom_switch_radius_secondary_13, context = context))
                }
                2 -> {
                    mLayout.setBackground(getDrawable(resId = R.drawable.bg_custom_switch_radius_filled, context = context))
                    scrollView.setBackground(
                        getDrawable(
                            resId = R.drawable.bg_custom_switch_type_filled_radius_secondary_13,
                            context = context
                        )
                    )

                    // Only the fields change here; the labels keep the colors that were set on
                    // them before this block.
                    rightTextColor = context.getColor(R.color.color_filled_switch_tab_text_color)
                    leftTextColor = context.getColor(R.color.color_filled_switch_tab_text_color_unselected)
                }
            }
        } finally {
            array.recycle()
        }
        // The listener is attached to the motion layout, not to this outer view.
        mLayout.setOnClickListener(AccessCodeListClickListener(10, this))
        mLayout.setTransitionListener(SwitchColorListener(this, context))
        setState(checked)
    }

    /**
     * Without the renamed JVM name, this method would clash with the property's generated setter,
     * which has the same JVM signature.
     */
    @JvmName("setNonNullOnChangeStateListener")
    fun setOnChangeStateListener(listener: OnChangeStateListener) {
        onChangeStateListener = listener
    }

    /**
     * Calling this with the current value touches nothing on the motion layout. The call made for
     * each state depends on animateTransition. Neither path notifies onChangeStateListener.
     */
    fun setState(isChecked: Boolean) {
        if (checked != isChecked) {
            checked = isChecked
            when (checked) {
                true -> {
                    when (animateTransition) {
                        true -> binding.motionLayout.e0(0.0f)
                        else -> binding.motionLayout.r0()
                    }
                }

                else -> {
                    when (animateTransition) {
                        true -> binding.motionLayout.r0()
                        else -> binding.motionLayout.e0(0.0f)
                    }
                }
            }
        }
    }

    /**
     * Always stores the value, even when it is unchanged. Any running animation is cleared before
     * the progress is set, and no listener is notified.
     */
    fun setStateWithoutAnimation(isChecked: Boolean) {
        binding.motionLayout.clearAnimation()
        checked = isChecked
        // progress 0 is the checked state, 1 the unchecked one
        if (checked) {
            binding.motionLayout.setProgress(0f)
        } else {
            binding.motionLayout.setProgress(1f)
        }
    }


    companion object {
        const val DEFAULT_INDEX = 0

        /**
         * Gives outside code access to the private lazy evaluator of the given view.
         */
        fun evaluatorOf(view: CustomSwitchView) = view.evaluator
    }
}

/*
 * Shows a two-label switch whose selection is drawn by a MotionLayout, inside a layout that the
 * layout attribute can replace. The checked property holds the state, and the animated path shows
 * checked at progress 0 and unchecked at the transition end. A click on the MotionLayout toggles
 * the state and then notifies onStateChangeListener. A SwitchTransitionListener receives this view
 * for transition events. The three state setters differ in whether they animate and whether they
 * notify.
 */
package com.lorlalin.shared.presentation.widget

import android.animation.ArgbEvaluator
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.motion.widget.MotionLayout
import androidx.constraintlayout.widget.ConstraintLayout
import com.lorlalin.orderon.R
import com.lorlalin.shared.features.checkout.dialogs.StyleableAttrs
import com.lorlalin.shared.util.getDrawable
import com.lorlalin.shared.util.onClick
import attributes.readLayoutAttribute

class CustomSwitchView(context: Context, attrs: AttributeSet?) : ConstraintLayout(context, attrs) {
    interface OnStateChangeListener {
        fun onStateChanged(isChecked: Boolean)
    }

    /**
     * Created on first use and shared; evaluatorOf returns this same instance.
     */
    internal val evaluator by lazy {
        ArgbEvaluator()
    }

    internal fun evaluatorOf() = evaluator
    /**
     * With a non-null root, inflate attaches the layout and returns this view.
     */
    internal val holder = ViewHolder(
            inflate(
                    context,
                    readLayoutAttribute(attrs) ?: R.layout.view_custom_switch,
                    this
            )
    )
    var onStateChangeListener: OnStateChangeListener? = null
    /**
     * Starts true, matching the initial label colors: right selected, left unselected.
     */
    var checked = true
        private set
    var animate = true
    /**
     * These are resource ids, while the text colors below hold resolved color ints.
     */
    var selectedColorRes = -1
        private set
    var unselectedColorRes = -1
        private set
    var selectedTextColor = -1
        private set
    var unselectedTextColor = -1
        private set

    init {
        context.theme.obtainStyledAttributes(attrs, StyleableAttrs.customSwitchView, 0, 0).apply {
            try {
                val labelLeft = getString(2) ?: context.getString(R.string.mgn_label_no)
                val labelRight = getString(4) ?: context.getString(R.string.mgn_label_yes)

                holder.labelLeft.text = labelLeft
                holder.labelRight.text = labelRight

                selectedColorRes = getResourceId(1, R.color.color_primary)
                unselectedColorRes = getResourceId(3, R.color.color_primary)
                selectedTextColor = getResourceId(5, android.R.color.white).run {
                    context.getColor(this)
                }
                unselectedTextColor = getResourceId(7, R.color.color_primary_text).run {
                    context.getColor(this)
                }

                holder.labelRight.setTextColor(selectedTextColor)
                this@CustomSwitchView.holder.labelLeft.setTextColor(unselectedTextColor)

                animate = getBoolean(0, true)
                // A zero duration makes the jump to the end instant, then 300 ms is restored for
                // later transitions.
                if (!animate) {
                    holder.motionLayout.setTransitionDuration(0)
                    holder.motionLayout.transitionToEnd()
                    holder.motionLayout.setTransitionDuration(300)
                }

                // Any value but 1 or 2 keeps the inflated backgrounds; type 2 also replaces the
                // stored text colors.
                when (getInt(6, 0)) {
                    1 -> {//rounded square
                        holder.selectedBackground.background = getDrawable(R.drawable.bg_custom_switch_filled_radius_secondary_13, context)
                        holder.motionLayout.background = getDrawable(R.drawable.bg_custom_switch_radius_secondary_13, context)
                    }

                    2 -> {//filled switch
                        holder.motionLayout.background = getDrawable(R.drawable.bg_custom_switch_radius_filled, context)
                        holder.selectedBackground.background = getDrawable(R.drawable.bg_custom_switch_type_filled_radius_secondary_13, context)
                        selectedTextColor = context.getColor(R.color.color_filled_switch_tab_text_color)
                        unselectedTextColor = context.getColor(R.color.color_filled_switch_tab_text_color_unselected)
                    }
                }
            } finally {
                recycle()
            }
        }

        // Toggles first, so the listener receives the new value.
        holder.motionLayout.onClick {
            setState(!checked)
            onStateChangeListener?.onStateChanged(checked)
        }

        holder.motionLayout.setTransitionListener(SwitchTransitionListener(this, context))
        // checked is passed to itself, so setState takes its early exit.
        setState(this@CustomSwitchView.checked)
    }

    fun setOnChangeStateListener(listener: OnStateChangeListener) {
        onStateChangeListener = listener
    }

    fun setState(isChecked: Boolean) {
        // Equal values do nothing, and this method never notifies the listener.
        if (checked != isChecked) {
            this.checked = isChecked
            if (isChecked) {
                if (animate) {
                    holder.motionLayout.setProgress(0f)
                } else {
                    holder.motionLayout.transitionToEnd()
                }
            } else {
                if (animate) {
                    holder.motionLayout.transitionToEnd()
                } else {
                    holder.motionLayout.setProgress(0f)
                }
            }
        }
    }

    fun setStateWithoutAnimation(isChecked: Boolean) {
        // Runs even for an unchanged state and never notifies; the final move is posted, so it
        // runs after the current message.
        holder.motionLayout.clearAnimation()
        checked = isChecked
        if (isChecked) {
            holder.motionLayout.progress = 0.01f
            holder.motionLayout.post { holder.motionLayout.setProgress(0f) }
        } else {
            holder.motionLayout.progress = 0.99f
            holder.motionLayout.post { holder.motionLayout.transitionToEnd() }
        }
    }

    fun setStateWithAction(isChecked: Boolean) {
        // Notifies with the requested value even when setState changed nothing.
        setState(isChecked)
        onStateChangeListener?.onStateChanged(isChecked)
    }

    /**
     * Each view is looked up on first access and cached.
     */
    internal class ViewHolder(val root: View) {
        val motionLayout by lazy {
            root.findViewById<MotionLayout>(R.id.motion_layout)
        }
        val selectedBackground by lazy {
            root.findViewById<View>(R.id.selected_background)
        }
        val labelLeft by lazy {
            root.findViewById<TextView>(R.id.label_left)
        }
        val labelRight by lazy {
            root.findViewById<TextView>(R.id.label_right)
        }
    }
}

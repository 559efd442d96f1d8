/*
 * A MotionLayout transition listener for a CustomSwitchView that recolours the switch on every
 * progress step. The background colour is blended between the unselected and selected colours. The
 * two label colours are blended in opposite directions: at progress 0 the left label has
 * unselectedTextColor and the right label selectedTextColor, and at 1 they are swapped.
 */
package com.lorlalin.shared.presentation.widget

import android.content.Context
import android.content.res.ColorStateList
import androidx.constraintlayout.motion.widget.MotionLayout

import androidx.constraintlayout.motion.widget.TransitionAdapter

import app.logging.Logger

class SwitchTransitionListener(private val switchView: CustomSwitchView,
                               private val context: Context
) : TransitionAdapter() {
    override fun onTransitionChange(motionLayout: MotionLayout, startId: Int, endId: Int, progress: Float) {
        switchView.apply {
            // Blending is skipped when both colour resources are the same.
            if (selectedColorRes != unselectedColorRes) {
                // The qualified this is needed because, inside apply, a bare context would resolve
                // to switchView's own context. The values are resource ids and are resolved to
                // colours here.
                val selected = this@SwitchTransitionListener.context.getColor(selectedColorRes)
                val unselected = this@SwitchTransitionListener.context.getColor(unselectedColorRes)
                val backgroundColor = evaluatorOf().evaluate(progress, unselected, selected) as Int
                Logger.log("Progress $progress")
                val colorStateList = ColorStateList.valueOf(backgroundColor)
                // The selected background and the motion layout get the same tint, so both change
                // colour together.
                holder.selectedBackground.backgroundTintList = colorStateList
                holder.motionLayout.backgroundTintList = colorStateList
            }

            val unselectedTextColorValue =
                evaluatorOf().evaluate(progress, unselectedTextColor, selectedTextColor) as Int
            val selectedTextColorValue =
                evaluatorOf().evaluate(progress, selectedTextColor, unselectedTextColor) as Int

            holder.labelLeft.setTextColor(unselectedTextColorValue)
            holder.labelRight.setTextColor(selectedTextColorValue)
        }
    }

}

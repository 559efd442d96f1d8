/*
 * Recolors a custom switch as a progress value p changes. It blends the background tint between
 * the switch's right and left colors, and it swaps the two label text colors by blending them in
 * opposite directions.
 */
package com.lorlalin.shared.features.giftcard.view

import android.content.Context
import android.content.res.ColorStateList
import androidx.constraintlayout.motion.widget.TransitionAdapter
import app.logging.Logger

internal class SwitchColorListener(
    private val switchView: CustomSwitchView,
    private val context: Context,
) : TransitionAdapter() {
    override fun d(p: Float) {
        val left = switchView.leftColorResId
        val binding = switchView.binding
        val right = switchView.rightColorResId
        // When both sides use the same color resource, the background blend is skipped and the
        // existing tints are left as they are.
        if (left != right) {
            val start = context.getColor(right)
            val color = context.getColor(switchView.leftColorResId)
            // At p 0 the tint is the right color and at p 1 the left color; the same value is
            // applied to both the background and the motion layout.
            val bgColor =
                CustomSwitchView
                    .evaluatorOf(switchView)
                    .evaluate(p, start, color) as Int
            Logger.forest.debug("Progress $p")
            binding.background.backgroundTintList = ColorStateList.valueOf(bgColor)
            binding.motionLayout.backgroundTintList = ColorStateList.valueOf(bgColor)
        }
        val leftColor = switchView.leftTextColor
        val rightColor = switchView.rightTextColor
        // At p 0 the left label has leftTextColor and the right label has rightTextColor; at p 1
        // the two colors are exchanged.
        val leftLabelColor =
            CustomSwitchView
                .evaluatorOf(switchView)
                .evaluate(p, leftColor, rightColor) as Int
        val rightLabelColor =
            CustomSwitchView
                .evaluatorOf(switchView)
                .evaluate(p, rightColor, leftColor) as Int

        binding.rightLabel.setTextColor(rightLabelColor)
        binding.leftLabel.setTextColor(leftLabelColor)
    }
}

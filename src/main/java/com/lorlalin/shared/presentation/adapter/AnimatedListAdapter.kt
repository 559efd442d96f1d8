/*
 * Plays the same slide, scale and fade entrance as AnimatedDiffListAdapter, but on top of the
 * library ListAdapter with a standard DiffUtil.ItemCallback. The default duration is 350 ms, and
 * the start delay grows with the row's layout position without wrapping. The adapter keeps the
 * highest position animated so far, so each position animates at most once during the adapter's
 * lifetime. AnimatedViewHolder instances are prepared first and supply their own duration.
 */
package com.lorlalin.shared.presentation.adapter

import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.ScaleAnimation
import android.view.animation.TranslateAnimation
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

abstract class AnimatedListAdapter<I, T : RecyclerView.ViewHolder>(
    callback: DiffUtil.ItemCallback<I>,
    private val animationEnabled: Boolean
) : ListAdapter<I, T>(callback) {

    /**
     * Starts at -1 so position 0 animates. It is never reset, so rows that return after a new list
     * is submitted are not animated again.
     */
    private var lastAnimatedPosition = -1

    override fun onBindViewHolder(holder: T, position: Int) {
        // Stops early for positions already passed and when animation is switched off.
        if (position <= lastAnimatedPosition || !animationEnabled) {
            return
        }
        // prepareAnimation runs before the animation starts, and the holder's 400 ms replaces the
        // 350 ms default.
        val duration = if (holder is AnimatedViewHolder) {
            holder.prepareAnimation()
            holder.durationMillis
        } else {
            350L
        }
        val animationSet = AnimationSet(true).apply {
            interpolator = AccelerateDecelerateInterpolator()
            addAnimation(
                TranslateAnimation(
                    0f, 0f,
                    100f, 0f
                ).apply {
                    this.duration = duration
                }
            )
            addAnimation(
                ScaleAnimation(
                    0.8f, 1f, 0.8f, 1f,
                    Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f
                ).apply {
                    this.duration = duration
                }
            )
            // Fades in up to full alpha. fillAfter is not set, so the view goes back to its
            // own alpha when the set ends.
            addAnimation(AlphaAnimation(0f, 1f).apply {
                this.duration = duration
            })
            this.duration = duration
            // The delay is 2 ms for each row and has no upper limit: position 40 waits 80 ms and
            // position 500 waits one second.
            startOffset = holder.layoutPosition * 2L
        }
        holder.itemView.startAnimation(animationSet)
        // Records the position only after an animation has started, so rows that returned early
        // leave it unchanged.
        lastAnimatedPosition = position
    }
}

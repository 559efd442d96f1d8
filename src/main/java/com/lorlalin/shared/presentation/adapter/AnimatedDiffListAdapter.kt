/*
 * Plays a one-time entrance animation on rows as they are bound, layered on the differ-backed list
 * of MultiTypeListAdapter. Each row slides up 100 pixels, grows from 80% scale about its centre
 * and fades in, all at once over one duration. Only positions beyond the highest one already
 * animated are animated, so scrolling back or rebinding a row plays nothing. Holders that extend
 * AnimatedViewHolder get prepareAnimation called first and supply their own duration.
 */
package com.lorlalin.shared.presentation.adapter

import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.ScaleAnimation
import android.view.animation.TranslateAnimation
import androidx.recyclerview.widget.RecyclerView
import com.lorlalin.shared.features.order.list.view.MenuItemGroupAdapter

abstract class AnimatedDiffListAdapter<I, T : RecyclerView.ViewHolder>(
    callback: MenuItemGroupAdapter.DiffCallback,
    private val animationEnabled: Boolean
) : MultiTypeListAdapter<I, T>(callback) {

    /**
     * Highest position animated so far; it starts at -1 so that position 0 counts as new, and it
     * only ever grows.
     */
    private var lastAnimatedPosition = -1

    override fun onBindViewHolder(holder: T, position: Int) {
        // Returns before any animation is built when the position was already passed or when
        // animation is turned off.
        if (position <= lastAnimatedPosition || !animationEnabled) {
            return
        }
        // AnimatedViewHolder supplies 400 ms, as its code is shown; any other holder gets 500 ms.
        val duration = if (holder is AnimatedViewHolder) {
            holder.prepareAnimation()
            holder.durationMillis
        } else {
            500L
        }
        // The true argument makes every child use the set's interpolator.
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
            // Ends at full alpha. Without fillAfter, the view goes back to its own alpha
            // afterwards.
            addAnimation(AlphaAnimation(0f, 1f).apply {
                this.duration = duration
            })
            this.duration = duration
            // The delay cycles every 15 rows: at 500 ms, layoutPosition 17 gives 17 % 15 = 2, so
            // 500 * 2 / 100 = 10 ms, and the largest delay is 500 * 14 / 100 = 70 ms.
            startOffset = ((duration * (holder.layoutPosition % 15)) / 100)
        }
        holder.itemView.startAnimation(animationSet)
        lastAnimatedPosition = position
    }
}

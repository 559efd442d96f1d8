/*
 * Base holder that the animated adapters detect in order to call prepareAnimation and to read its
 * fixed 400 ms duration.
 */
package com.lorlalin.shared.presentation.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView

abstract class AnimatedViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    val durationMillis = 400L

    abstract fun prepareAnimation()
}

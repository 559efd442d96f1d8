/*
 * Inflates the quick access buttons layout into this LinearLayout.
 */
package com.lorlalin.shared.features.landing.home.view

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import animation.AnimatedView
import com.lorlalin.orderon.R
import com.lorlalin.shared.presentation.widget.HomePageButtonView
import com.lorlalin.shared.util.findChildViewsMatching
import com.lorlalin.shared.util.isVisible

class QuickAccessButtonViewPart(context: Context, attrs: AttributeSet?) :
    LinearLayout(context, attrs, 0) {

    init {
        inflate(context, R.layout.view_quick_access_buttons, this)
    }

    /**
     * Collects descendants found by findChildViewsMatching that are visible and are either a
     * HomePageButtonView or tagged with the divider tag string. It wraps each one with its current
     * alpha and translationX.
     */
    private fun getAllAnimatedViews(): List<AnimatedView> {
        val dividerTag = context.getString(R.string.mgn_view_tag_divider)
        return findChildViewsMatching {
            (it is HomePageButtonView && it.isVisible) || (it.tag == dividerTag && it.isVisible)
        }
            .map { AnimatedView(it, if (it.alpha > 0 || it.alpha == 1f) it.alpha else it.alpha, it.translationX) }
    }

}

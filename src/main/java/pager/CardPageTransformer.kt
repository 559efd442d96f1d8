package pager

import android.view.View
import android.view.ViewGroup
import androidx.viewpager2.widget.ViewPager2

/**
 * Card carousel: each page is moved toward the current one by its side margins less the gap, so
 * the neighbouring cards show at the edges, gapDp apart from the current card.
 */
class CardPageTransformer(private val gapDp: Int) : ViewPager2.PageTransformer {

    override fun transformPage(page: View, position: Float) {
        val sideMargin = (page.layoutParams as? ViewGroup.MarginLayoutParams)?.leftMargin ?: 0
        val gapPx = gapDp * page.resources.displayMetrics.density
        page.translationX = -position * (2 * sideMargin - gapPx)
    }
}

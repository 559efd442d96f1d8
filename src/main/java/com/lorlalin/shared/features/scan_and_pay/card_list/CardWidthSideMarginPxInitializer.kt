/*
 * Returns the card side margin in pixels from the adapter's display width, truncated: a 1080 px
 * wide screen gives 129.
 */
package com.lorlalin.shared.features.scan_and_pay.card_list

class CardWidthSideMarginPxInitializer(private val adapter: GiftCardRecyclerAdapter): ()->Int {
    override fun invoke(): Int {
        val resources = adapter.context.resources
        val metrics = resources.displayMetrics
        // Side margin is 12% of the screen width.
        return (metrics.widthPixels*0.12f).toInt()
    }
}

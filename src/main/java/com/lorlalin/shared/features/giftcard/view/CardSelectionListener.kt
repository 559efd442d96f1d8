/*
 * Records the clicked card's position and asset on the picker, then smooth-scrolls the list to
 * that position.
 */
package com.lorlalin.shared.features.giftcard.view

import com.lorlalin.shared.data.ui.DigitalAsset

internal class CardSelectionListener(private val impl: GiftPickerView.GiftPickerViewImpl) :
    GiftCardAdapter.CardClickListener {
    override fun onCardClicked(
        position: Int,
        asset: DigitalAsset,
    ) {
        impl.selection = Pair(position, asset)
        impl.smoothScroller.targetPosition = position
        // If the list has no layout manager, the selection is still stored but no scroll starts.
        impl.cardList.layoutManager?.startSmoothScroll(impl.smoothScroller)
    }
}

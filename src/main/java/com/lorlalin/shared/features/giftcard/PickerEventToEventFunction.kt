/*
 * Converts gift picker events into store events, passing the tapped card's on-screen rectangle and
 * asset through unchanged.
 */
package com.lorlalin.shared.features.giftcard

import com.lorlalin.shared.features.giftcard.view.GiftPickerView

object PickerEventToEventFunction : (GiftPickerView.GiftPickerEvent?) -> GiftCardContract.GiftCardEvent? {

    /**
     * The rectangle and asset are copied as is. The unspecified picker event and null carry no
     * data, so they need no field mapping.
     */
    override fun invoke(viewEvent: GiftPickerView.GiftPickerEvent?) = when (viewEvent) {
        is GiftPickerView.GiftPickerEvent.OnCardPreAnimationClicked -> GiftCardContract.GiftCardEvent.CardPreAnimationChosenEvent(
            cardUiRect = viewEvent.cardUiRect,
            digitalAsset = viewEvent.digitalAsset
        )
        GiftPickerView.GiftPickerEvent.UnspecifiedEvent -> GiftCardContract.GiftCardEvent.HomeStepRequestedEvent
        null -> null
    }
}

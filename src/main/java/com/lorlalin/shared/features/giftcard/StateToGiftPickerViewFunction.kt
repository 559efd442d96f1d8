/*
 * Builds the gift picker model from state, passing the card assets through and setting visibility
 * from the current step.
 */
package com.lorlalin.shared.features.giftcard

import com.lorlalin.shared.features.giftcard.view.GiftPickerView

object StateToGiftPickerViewFunction : (GiftCardContract.ViewState) -> GiftPickerView.Model {
    override fun invoke(giftState: GiftCardContract.ViewState): GiftPickerView.Model {
        // Visible only at the CardChoice step. At Home, for example, the assets are still passed
        // but the picker is hidden.
        val isConfirmed = giftState.nextStep == SendGiftCardStep.CardChoice
        return GiftPickerView.Model(
            assets = giftState.cardAssets,
            isVisible = isConfirmed
        )
    }
}

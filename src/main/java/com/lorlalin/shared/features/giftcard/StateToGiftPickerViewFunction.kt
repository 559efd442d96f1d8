package com.lorlalin.shared.features.giftcard

import com.lorlalin.shared.features.giftcard.view.GiftPickerView

object StateToGiftPickerViewFunction : (GiftCardContract.ViewState) -> GiftPickerView.GiftPickerModel {
    override fun invoke(giftState: GiftCardContract.ViewState): GiftPickerView.GiftPickerModel {
        // The picker is shown only on the confirm step; assets are always passed through.
        val isConfirmed = giftState.nextStep == SendGiftCardStep.CardChoice
        return GiftPickerView.GiftPickerModel(
            assets = giftState.cardAssets,
            showUi = isConfirmed
        )
    }
}

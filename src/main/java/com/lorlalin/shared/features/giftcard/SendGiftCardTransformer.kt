package com.lorlalin.shared.features.giftcard

import android.content.res.Resources
import com.lorlalin.shared.features.scan_and_pay.card_settings.CardInfoMapper
import com.lorlalin.shared.util.PriceFormatter

/**
 * Groups the mappers; most are shared `instance` objects, while those built with `this` belong to
 * one transformer.
 */
class SendGiftCardTransformer(val resources: Resources?,
                              val cardSettings: CardInfoMapper?,
                              val numberFormatter: PriceFormatter)
{
    val eventToEvent = EventToEvent.instance


    val viewEventToEvent = ViewEventToEvent.instance
    val pickerEventToEvent = PickerEventToEvent.instance
    /**
     * Gets `this` mid-construction, so it must not read properties declared further down, which
     * are still unset.
     */
    val stateToSendGiftViewModel = StateToSendGiftViewModel(this)
    val stateToReceiptViewModel = StateToReceiptViewModel.instance
    val stateToNonContentViewModel = StateToNonContentViewModel(this)
    val stateToGiftPickerView = StateToGiftPickerView.instance
    val storeEffectToOutput = StoreEffectToOutput.instance

    val effectToViewInput = EffectToViewInput.instance

    val toolBarEventToOutput = ToolBarEventToOutput.instance

    val nonContentEventToOutput = NonContentEventToOutput.instance

    val inputToListIntent = InputToListIntent.instance

}

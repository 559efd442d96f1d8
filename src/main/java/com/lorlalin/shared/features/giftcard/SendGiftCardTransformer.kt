/*
 * Gathers the event, state, effect and input mapping functions of the gift card send flow in one
 * object, with resources, card info and price formatting for the mappers that receive the
 * transformer.
 */
package com.lorlalin.shared.features.giftcard

import android.content.res.Resources
import com.lorlalin.shared.features.scan_and_pay.card_settings.CardInfoMapper
import com.lorlalin.shared.util.PriceFormatter

/**
 * Groups the mappers; most are shared objects, while those built with `this` belong to
 * one transformer.
 */
class SendGiftCardTransformer(val resources: Resources,
                              val cardSettings: CardInfoMapper,
                              val numberFormatter: PriceFormatter)
{
    val eventToEvent = EventToEventFunction


    val receiptEventToEvent = ViewEventToEventFunction
    val giftPickerEventToEvent = PickerEventToEventFunction
    /**
     * Receives this while construction is still running, so only the constructor properties and
     * the fields above are set then; later fields are still null.
     */
    val stateToSendGiftViewModel = StateToSendGiftViewModelFunction(this)
    val stateToReceiptViewModel = StateToReceiptViewModelFunction
    /**
     * Same timing as above: fields from stateToGiftPickerView down are still null here.
     */
    val stateToNonContentViewModel = StateToNonContentViewModelFunction(this)
    val stateToGiftPickerView = StateToGiftPickerViewFunction
    val storeEffectToOutput = StoreEffectToOutputFunction

    val effectToViewInput = EffectToViewInputFunction

    val toolBarEventToOutput = ToolBarEventToOutputFunction

    val nonContentEventToOutput = NonContentEventToOutputFunction

    val inputToListIntent = InputToListIntentFunction

}

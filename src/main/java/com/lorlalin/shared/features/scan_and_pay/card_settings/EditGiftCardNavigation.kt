/*
 * Opens the edit gift card dialog by storing the card and invocation source as flow-data
 * arguments, then showing it under a fixed tag.
 */
package com.lorlalin.shared.features.scan_and_pay.card_settings

import androidx.fragment.app.FragmentManager
import com.lorlalin.shared.data.ui.CustomerCard

fun show(
    dialog: EditGiftCardDialog,
    fm: FragmentManager,
    card: CustomerCard,
    invokedSource: GiftCardDetailsInvokedSource
) {
    // Arguments are set before show so they are in place when the dialog is created.
    kotlinx.coroutines.channels.AppHelpers.setFlowDataArguments(dialog, GiftCardFlowData.EditGiftCardFlowData(card, invokedSource))
    dialog.show(fm, "fragment_edit_gift_card")
}

// The same, in the form its callers write (dialog.show(fm, card, invokedSource)).
@JvmName("showOn")
fun EditGiftCardDialog.show(fm: FragmentManager, card: CustomerCard, invokedSource: GiftCardDetailsInvokedSource) =
    show(this, fm, card, invokedSource)

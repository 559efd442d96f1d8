/*
 * Click handler that reports a delete request for its card to the holder's event callback.
 */
package com.lorlalin.shared.features.scan_and_pay.card_settings

import com.lorlalin.shared.data.ui.CustomerCard

internal class DeleteCardClick(
    private val holder: CardSettingsViewHolder,
    private val card: CustomerCard,
) : Function0<Unit> {

     override fun invoke() {
        // The click is dropped while the holder's onEvent is null.
        holder.onEvent?.invoke(
            CardSettingsContract2.CardSettingsEvent.DeleteActionClickedEvent(card)
        )
    }
}

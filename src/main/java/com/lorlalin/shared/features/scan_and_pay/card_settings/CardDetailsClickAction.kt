/*
 * Click handler that sends the view a card-details action carrying its fixed url.
 */
package com.lorlalin.shared.features.scan_and_pay.card_settings

internal class CardDetailsClickAction(
    private val view: EditGiftCardViewImpl,
    private val url: String,
): Function0<Unit> {

     override fun invoke() {
        this.view.sendEvent(CardSettingsView.Action2.OnBtnCardDetailsClickedEvent(url))
    }
}

/*
 * Adapter that forwards every controller action to EditGiftCardDialog.handleOutput.
 */
package com.lorlalin.shared.features.scan_and_pay.card_settings

class GiftCardOutputHandler(
    dialog: EditGiftCardDialog
) : ActionProcessorProvider {
    override val processor: ((CardSettingsAction) -> Unit) = dialog::handleOutput
}

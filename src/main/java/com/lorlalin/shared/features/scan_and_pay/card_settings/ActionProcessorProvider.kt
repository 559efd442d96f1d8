/*
 * Exposes the function that handles each CardSettingsAction; observers read it anew on every
 * change.
 */
package com.lorlalin.shared.features.scan_and_pay.card_settings

interface ActionProcessorProvider {
    val processor: (CardSettingsAction) -> Unit
}

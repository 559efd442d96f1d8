/*
 * An Action that carries a single cardChanged flag as its result.
 */
package com.lorlalin.shared.features.scan_and_pay.card_settings

import actions.Action

data class EditGiftCardResult(val cardChanged: Boolean): Action

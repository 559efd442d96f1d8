/*
 * Models access code input: either a list of added codes, or a cancellation.
 */
package com.lorlalin.shared.features.brands

import com.lorlalin.shared.data.ui.AccessCode

sealed class AccessCodeEvent {
    data class OnAccessCodeAddedEvent(val accessCodes: List<AccessCode>) : AccessCodeEvent()
    object Cancel : AccessCodeEvent()
}

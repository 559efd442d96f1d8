/*
 * Carries one-shot view-model output; the fragment turns it into a mailto intent.
 */
package com.lorlalin.shared.features.help.contact

sealed class ContactUsEffect {
    data class OnEmailUsClickEffect(val email: String) : ContactUsEffect()
}

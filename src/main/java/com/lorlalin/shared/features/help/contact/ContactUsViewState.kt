/*
 * Holds contact screen state, which starts as loading with no email.
 */
package com.lorlalin.shared.features.help.contact

data class ViewState(
    val isLoading: Boolean = true,
    val contactEmail: String? = null,
)

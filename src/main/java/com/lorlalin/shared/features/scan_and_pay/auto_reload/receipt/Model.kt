/*
 * Immutable receipt content whose equality lets the renderer skip unchanged states.
 */
package com.lorlalin.shared.features.scan_and_pay.auto_reload.receipt

internal data class Model(
    val headline: CharSequence?,
    val message: CharSequence?,
    val cardBalance: CharSequence?,
    val cardImageLink: String?,
    val lastUpdatedTimeStamp: Long?)

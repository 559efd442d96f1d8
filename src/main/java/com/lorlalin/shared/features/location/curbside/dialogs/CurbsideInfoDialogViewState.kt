/*
 * Holds what the curbside dialog shows: a loading flag, the entered text, which fields are
 * required, and the customer's name.
 */
package com.lorlalin.shared.features.location.curbside.dialogs

data class CurbsideInfoDialogViewState(
    val isLoading: Boolean,
    val carPlateNumber: String,
    val isCarPlateNumberRequired: Boolean,
    val makeAndColor: String,
    val otherDetails: String,
    val isMakeAndColorRequired: Boolean,
    val customerName: String
)

/*
 * Holds a modifier group's display flags as a parcelable value, and each flag defaults to false.
 */
package com.lorlalin.shared.features.order.details_v2.tree

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class ModifierGroupMetaData(
    val expandModifiers: Boolean = false,
    val displayDigitalAsset: Boolean = false,
    val displayHeader: Boolean = false
) : Parcelable

/*
 * Pairs a tree node with the kind of validation error found on it, as a parcelable value.
 */
package com.lorlalin.shared.features.order.details_v2.tree

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class ModifierValidationError(
    val node: ModifierTreeNode,
    val errorType: ModifierValidationErrorType,
) : Parcelable

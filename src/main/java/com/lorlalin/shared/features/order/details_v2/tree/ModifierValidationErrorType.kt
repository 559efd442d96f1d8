/*
 * Parcelable kinds of modifier validation errors: quantity limits per option and per group,
 * unselecting a single item, a required combo option, and any other error.
 */
package com.lorlalin.shared.features.order.details_v2.tree

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
enum class ModifierValidationErrorType : Parcelable {
    MIN_QUANTITY,
    MAX_QUANTITY,
    MAX_QUANTITY_IN_GROUP,
    MIN_QUANTITY_IN_GROUP,
    UNSELECT_SINGLE_ITEM,
    COMBO_OPTION_REQUIRED,
    OTHER
}

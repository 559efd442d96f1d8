/*
 * A price record without sold-out state that holds OptionGroupReference entries. Only id, amount
 * and calCount are required; the rest default to empty, zero, false or null.
 */
package com.lorlalin.shared.data.ui

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import java.io.Serializable

@Parcelize
data class PriceReference(
    val id: Int,
    val size: String = "",
    val amount: Double,
    val calCount: Int,
    val pointsAmount: Int = 0,
    val optionGroups: List<OptionGroupReference> = emptyList(),
    val isEligibleForMealPlanFlag: Boolean = false,
    val imageUrl: String? = null
) : Parcelable, Serializable

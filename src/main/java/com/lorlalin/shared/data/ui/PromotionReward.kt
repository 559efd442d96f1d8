/*
 * Holds a promotion reward for parceling. Every field except quantity is nullable and defaults to
 * null, while quantity defaults to zero.
 */
package com.lorlalin.shared.data.ui

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class PromotionReward(
    val id: Int? = null,
    val type: String? = null,
    val value: String? = null,
    val valueIsAmount: Boolean? = null,
    val label: String? = null,
    val imageUrl: String? = null,
    val pointsValue: Double? = null,
    val quantity: Int = 0
) : Parcelable

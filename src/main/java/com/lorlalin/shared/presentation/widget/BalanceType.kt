/*
 * A closed set of balance kinds, each a Parcelable singleton so it can travel inside a parcelized
 * Balance.
 */
package com.lorlalin.shared.presentation.widget

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
sealed class BalanceType : Parcelable {
    @Parcelize
    object Loyalty : BalanceType()

    @Parcelize
    object Card : BalanceType()

    @Parcelize
    object Meal : BalanceType()

    @Parcelize
    object Another : BalanceType()
}

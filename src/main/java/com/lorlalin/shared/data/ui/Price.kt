/*
 * Holds one priced size with its amount, calories, points cost, option groups and meal-plan
 * eligibility, and is passed between components as Parcelable or Serializable. The sold-out flag
 * and state come from SoldOutView and are mutable vars, so they can change after construction.
 * Because they are primary-constructor properties, they also take part in data-class equality. The
 * secondary constructor starts a price as not sold out and AVAILABLE.
 */
package com.lorlalin.shared.data.ui

import android.os.Parcelable
import com.lorlalin.shared.data.soldout.SoldOutState
import kotlinx.parcelize.Parcelize
import soldout.SoldOutView
import java.io.Serializable

@Parcelize
data class Price(
    val id: Int,
    val size: String,
    val amount: Double,
    val calCount: Int,
    val pointsAmount: Int,
    val optionGroups: List<OptionGroupFulfilled>,
    val isEligibleForMealPlanFlag: Boolean,
    override var isSoldOut: Boolean,
    override var soldOutState: SoldOutState,
    val imageUrl: String?
) : Parcelable, Serializable, SoldOutView {

    private var points: Int = 0

    // A price that starts out available and not sold out.
    constructor(
        id: Int,
        size: String,
        amount: Double,
        calCount: Int,
        pointsAmount: Int,
        optionGroups: List<OptionGroupFulfilled>,
        isEligibleForMealPlanFlag: Boolean,
        imageUrl: String?
    ) : this(
        id,
        size,
        amount,
        calCount,
        pointsAmount,
        optionGroups,
        isEligibleForMealPlanFlag,
        false,
        SoldOutState.AVAILABLE,
        imageUrl
    )

    /**
     * This is a case-sensitive substring test, so a size of "EXTRA_LARGE" gives true and "extra
     * large" gives false.
     */
    val isExtraSize: Boolean
        get() = this.size.contains("EXTRA")
}

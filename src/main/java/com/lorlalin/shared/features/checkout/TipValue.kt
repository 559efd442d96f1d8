/*
 * Models a tip either as a percentage of a base or as a fixed amount, with tipAmount derived on
 * each read and courierPart carried alongside; @Parcelize generates the parceling.
 */
package com.lorlalin.shared.features.checkout

import android.os.Parcelable
import com.lorlalin.shared.util.roundToTwoDecimals
import kotlinx.parcelize.Parcelize

sealed class TipValue : Parcelable {

    abstract val value: Double
    abstract val tipAmount: Double
    abstract val courierPart: Int

    @Parcelize
    data class PercentTip(
        override val value: Double,
        override val courierPart: Int,
        val tipBase: Double
    ) : TipValue() {
        /**
         * Takes value as a percent of tipBase, so value 15 with tipBase 40 gives 15 * 40 / 100 =
         * 6.0 before roundToTwoDecimals is applied.
         */
        override val tipAmount get() = (value * tipBase / 100).roundToTwoDecimals()
    }

    @Parcelize
    data class AbsoluteTip(
        override val value: Double = 0.0,
        override val courierPart: Int = 0
    ) : TipValue() {
        override val tipAmount get() = value.roundToTwoDecimals()
    }
}

/*
 * Models a displayed amount as one of two parcelable cases: money with an optional currency code,
 * or points. Each case writes its raw double and then its display text through TextUtils, which
 * keeps text styling spans; money adds the currency last. No tag for the case goes into the
 * parcel, so a reader must use the CREATOR of the same subclass that wrote it.
 */
package com.lorlalin.shared.data.ui

import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils

/**
 * An amount given either as money or as points.
 *
 * [value] holds the raw number and [formattedValue] its display text.
 */
sealed class Amount : Parcelable {
    abstract val value: Double
    abstract val formattedValue: CharSequence

    data class MoneyAmount(
        override val value: Double,
        override val formattedValue: CharSequence,
        val currency: String?
    ) : Amount() {
        // The names the card receipts read the display text by
        val formatted: CharSequence get() = formattedValue
        val amount: CharSequence get() = formattedValue

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeDouble(value)
            TextUtils.writeToParcel(formattedValue, parcel, flags)
            // currency may be null, and writeString and readString carry null through, so
            // createFromParcel reads it back without an assertion.
            parcel.writeString(currency)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<MoneyAmount> {
                override fun createFromParcel(parcel: Parcel): MoneyAmount {
                    // The assertion on the display text holds because formattedValue is non-null
                    // when written, and the creator yields null only when null was written.
                    return MoneyAmount(
                        parcel.readDouble(),
                        TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(parcel)!!,
                        parcel.readString()
                    )
                }

                override fun newArray(size: Int): Array<MoneyAmount?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }

    data class PointsAmount(
        override val value: Double,
        override val formattedValue: CharSequence
    ) : Amount() {
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            // Uses the same layout as MoneyAmount without the trailing currency: the double first,
            // then the display text.
            parcel.writeDouble(value)
            TextUtils.writeToParcel(formattedValue, parcel, flags)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<PointsAmount> {
                override fun createFromParcel(parcel: Parcel): PointsAmount {
                    return PointsAmount(
                        parcel.readDouble(),
                        TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(parcel)!!
                    )
                }

                override fun newArray(size: Int): Array<PointsAmount?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }
}

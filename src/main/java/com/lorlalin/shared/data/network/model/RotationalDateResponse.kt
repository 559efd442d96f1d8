/*
 * Pairs a business date string with its DayOfWeek, read by Gson from JSON and parcelable for
 * Bundles.
 */
package com.lorlalin.shared.data.network.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import com.google.gson.annotations.SerializedName

@Parcelize
data class RotationalDateResponse(
    @SerializedName("BusinessDate")
    val businessDate: String,

    @SerializedName("DayOfWeek")
    val dayOfWeek: DayOfWeek
) : Parcelable

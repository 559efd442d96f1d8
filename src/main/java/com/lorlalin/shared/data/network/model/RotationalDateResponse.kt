package com.lorlalin.shared.data.network.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import com.google.gson.annotations.SerializedName as JsonKey

/**
 * businessDate stays the raw string from the response and is not parsed here.
 */
@Parcelize
data class RotationalDateResponse(
    @JsonKey("BusinessDate")
    val businessDate: String,

    @JsonKey("DayOfWeek")
    val dayOfWeek: DayOfWeek
) : Parcelable

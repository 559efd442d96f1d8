package com.lorlalin.shared.data.network.model

import com.google.gson.annotations.SerializedName

/**
 * A location's holiday as the server sends it; becomes a Holiday with the location's time zone.
 */
data class HolidayResponse(
    @SerializedName("RestaurantId") val restaurantId: Int?,
    @SerializedName("HolidayDateId") val holidayDateId: Int?,
    @SerializedName("HolidayName") val holidayName: String?,
    @SerializedName("HolidayDate") val holidayDate: String?,
    @SerializedName("AvailabilityScheduleStartTime") val availabilityScheduleStartTime: String?,
    @SerializedName("AvailabilityScheduleEndTime") val availabilityScheduleEndTime: String?,
    @SerializedName("TakeOutClosedFlag") val takeOutClosedFlag: Boolean?,
    @SerializedName("DeliveryClosedFlag") val deliveryClosedFlag: Boolean?,
    @SerializedName("QuickOrderClosedFlag") val quickOrderClosedFlag: Boolean?,
    @SerializedName("InRestaurantClosedFlag") val inRestaurantClosedFlag: Boolean?,
    @SerializedName("CateringClosedFlag") val cateringClosedFlag: Boolean?,
    @SerializedName("PayAtCounterClosedFlag") val payAtCounterClosedFlag: Boolean?,
    @SerializedName("RestaurantClosedFlag") val restaurantClosedFlag: Boolean?,
)

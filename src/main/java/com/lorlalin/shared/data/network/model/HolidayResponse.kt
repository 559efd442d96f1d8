package com.lorlalin.shared.data.network.model

import com.google.gson.annotations.SerializedName as JsonKey

/**
 * A location's holiday as the server sends it; becomes a Holiday with the location's time zone.
 */
data class HolidayResponse(
    @JsonKey("RestaurantId") val restaurantId: Int?,
    @JsonKey("HolidayDateId") val holidayDateId: Int?,
    @JsonKey("HolidayName") val holidayName: String?,
    @JsonKey("HolidayDate") val holidayDate: String?,
    @JsonKey("AvailabilityScheduleStartTime") val availabilityScheduleStartTime: String?,
    @JsonKey("AvailabilityScheduleEndTime") val availabilityScheduleEndTime: String?,
    @JsonKey("TakeOutClosedFlag") val takeOutClosedFlag: Boolean?,
    @JsonKey("DeliveryClosedFlag") val deliveryClosedFlag: Boolean?,
    @JsonKey("QuickOrderClosedFlag") val quickOrderClosedFlag: Boolean?,
    @JsonKey("InRestaurantClosedFlag") val inRestaurantClosedFlag: Boolean?,
    @JsonKey("CateringClosedFlag") val cateringClosedFlag: Boolean?,
    @JsonKey("PayAtCounterClosedFlag") val payAtCounterClosedFlag: Boolean?,
    @JsonKey("RestaurantClosedFlag") val restaurantClosedFlag: Boolean?,
)

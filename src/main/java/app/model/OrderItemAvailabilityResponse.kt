/*
 * Holds one availability window for an order item, a date with start and end times kept as
 * strings, parsed by Gson with equality and hashing over all three.
 */
package app.model

import com.google.gson.annotations.SerializedName

class OrderItemAvailabilityResponse {
    @SerializedName(value = "Date")
    lateinit var date: String
        private set

    @SerializedName(value = "StartTime")
    lateinit var startTime: String
        private set

    @SerializedName(value = "EndTime")
    lateinit var endTime: String
        private set

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is OrderItemAvailabilityResponse) return false

        if (date != other.date) return false
        if (startTime != other.startTime) return false
        if (endTime != other.endTime) return false

        return true
    }

    override fun hashCode(): Int {
        var result = date.hashCode()
        result = 31 * result + startTime.hashCode()
        result = 31 * result + endTime.hashCode()
        return result
    }

    override fun toString(): String = "OrderItemAvailabilityResponse(date=$date, startTime=$startTime, endTime=$endTime)"
}

/*
 * Gson model of a delivery point that can hold child delivery points of the same class, each with
 * its own time slots, type, hint and autocomplete entries.
 */
package app.model

import com.lorlalin.shared.data.network.model.DeliveryPointTimeSlotResponse
import com.lorlalin.shared.data.ui.DeliveryPointType
import com.google.gson.annotations.SerializedName

class DeliveryPoint2 {
    @SerializedName("AutocompletePoints")
    var autoCompletePoints: List<String>? = null

    @SerializedName("DeliveryPoints")
    var deliveryPoints: List<DeliveryPoint2?>? = null

    @SerializedName("Hint")
    var hint: String? = null

    /**
     * Stays 0 when Id is missing from the JSON.
     */
    @SerializedName("Id")
    var id: Int = 0

    @SerializedName("Label")
    var label: String? = null

    @SerializedName("Name")
    var name: String? = null

    @SerializedName("RestaurantId")
    var restaurantId: Int? = null

    @SerializedName("TimeSlots")
    var timeSlots: List<DeliveryPointTimeSlotResponse>? = null

    @SerializedName("Type")
    var type: DeliveryPointType? = null
}

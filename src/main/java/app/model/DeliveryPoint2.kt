package app.model

import com.lorlalin.shared.data.network.model.DeliveryPointTimeSlotResponse
import com.lorlalin.shared.data.ui.DeliveryPointType
import com.google.gson.annotations.SerializedName as JsonKey

/**
 * Mutable holder whose DeliveryPoints nest more DeliveryPoint2 items, which may be null. Id falls
 * back to 0 when absent; other fields fall back to null.
 */
class DeliveryPoint2 {
    @JsonKey("AutocompletePoints")
    var autoCompletePoints: List<String>? = null

    @JsonKey("DeliveryPoints")
    var deliveryPoints: List<DeliveryPoint2?>? = null

    @JsonKey("Hint")
    var hint: String? = null

    @JsonKey("Id")
    var id: Int = 0

    @JsonKey("Label")
    var label: String? = null

    @JsonKey("Name")
    var name: String? = null

    @JsonKey("RestaurantId")
    var restaurantId: Int? = null

    @JsonKey("TimeSlots")
    var timeSlots: List<DeliveryPointTimeSlotResponse>? = null

    @JsonKey("Type")
    var type: DeliveryPointType? = null
}

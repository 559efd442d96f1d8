package app.model

import com.google.gson.annotations.SerializedName as JsonKey
import com.lorlalin.shared.data.network.model.DeliveryPointTimeSlotResponse

/**
 * The DeliveryPoint key holds another instance of this same class, so one point can nest another.
 */
class DeliveryPoint {
    @JsonKey("DeliveryPoint")
    var deliveryPoint: app.model.DeliveryPoint? = null
    @JsonKey("DeliveryPointDescriptor")
    var deliveryPointDescriptor: String? = null
    @JsonKey("Id")
    var id: Int? = null
    @JsonKey("Label")
    var label: String? = null
    @JsonKey("Name")
    var name: String? = null
    @JsonKey("TimeSlot")
    var timeSlot: DeliveryPointTimeSlotResponse? = null
}

/*
 * Gson model of a delivery point with a descriptor, id, label, name and time slot.
 */
package app.model

import com.google.gson.annotations.SerializedName
import com.lorlalin.shared.data.network.model.DeliveryPointTimeSlotResponse

class DeliveryPoint {
    /**
     * This field holds another DeliveryPoint of the same type, so the nesting goes as deep as the
     * JSON does.
     */
    @SerializedName("DeliveryPoint")
    var deliveryPoint: app.model.DeliveryPoint? = null
    @SerializedName("DeliveryPointDescriptor")
    var deliveryPointDescriptor: String? = null
    @SerializedName("Id")
    var id: Int? = null
    @SerializedName("Label")
    var label: String? = null
    @SerializedName("Name")
    var name: String? = null
    @SerializedName("TimeSlot")
    var timeSlot: DeliveryPointTimeSlotResponse? = null
}

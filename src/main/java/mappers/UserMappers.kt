package mappers

import app.model.VehicleResponse
import com.lorlalin.shared.data.network.model.DisputeResponse
import com.lorlalin.shared.data.network.request.CustomerDeliveryAddressRequest
import com.lorlalin.shared.data.ui.CurbsideData
import com.lorlalin.shared.data.ui.DeliveryAddress
import com.lorlalin.shared.data.ui.OrderItemDispute

/** The customer's curbside vehicle. */
fun VehicleResponse.toCurbsideData() = CurbsideData(id, vehiclePlate, vehicleMake, otherDetails)

/** An address as the customers/{c}/addresses calls take it. */
fun DeliveryAddress.toRequest() = CustomerDeliveryAddressRequest(
    id = id, streetName = streetName, suiteNumber = suiteNumber, city = city, postalCode = postalCode,
    country = country, province = province, latitude = latitude, longitude = longitude, phoneNum = phoneNumber,
    defaultAddressFlag = defaultAddressFlag, buzzCode = buzzCode, defaultDeliveryAddressFlag = defaultDeliveryAddressFlag,
    notes = notes, addressLine1 = addressLine1, label = label,
)

/** The disputes as the server stored them; missing ids become 0, as the request sends 0 as null. */
fun List<DisputeResponse>.toOrderItemDisputes() = map {
    OrderItemDispute(it.reason, it.id ?: 0, it.orderMenuItemId ?: 0, it.customerId ?: 0, it.tableOrderId ?: 0)
}

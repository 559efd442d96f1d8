/*
 * Turns a server table order into the UI order. toTableOrder is the entry point; it hands each
 * seating, check and charge to the helpers below and to toTableCheck. Date strings go through the
 * private toDateTime, so a blank date gives null but a malformed non-blank date throws from the
 * Joda parser. The restaurant id comes from the caller, while the response's own restaurant object
 * is converted separately with toEntity.
 */
package mappers

import com.lorlalin.shared.util.toEntity
import app.model.ChargeResponse
import app.model.CustomerSeatingResponse
import app.model.TableOrderResponse
import com.lorlalin.shared.data.ui.Address
import com.lorlalin.shared.data.ui.Charge
import com.lorlalin.shared.data.ui.CurbsideData
import com.lorlalin.shared.data.ui.CustomerSeating
import com.lorlalin.shared.data.ui.GeoCoordinate
import com.lorlalin.shared.data.ui.KioskOrderData
import com.lorlalin.shared.data.ui.TableOrder
import converters.toMetaDataList
import model.toOrderDeliveryPoint
import org.joda.time.DateTime
import org.joda.time.format.ISODateTimeFormat

/** Blank or missing dates map to null; others are read as ISO date-times, as calcTotal reads them. */
private fun String?.toDateTime(): DateTime? =
    this?.takeIf { it.isNotBlank() }?.let { ISODateTimeFormat.dateTimeParser().parseDateTime(it) }

/**
 * A seating keeps its ordered items as sent. Its delivery point, when present, is read by
 * model.toOrderDeliveryPoint.
 */
private fun CustomerSeatingResponse.toCustomerSeating() =
    CustomerSeating(id = id, seat = seat, orderMenuItems = orderMenuItems, customerDeliveryAddress = customerDeliveryAddress?.run {
        // Address is built by position, so the order must match its constructor. A missing id
        // becomes 0, missing texts become empty strings, and absent coordinates give a null
        // GeoCoordinate.
        Address(id ?: 0, addressLine1.orEmpty(), addressLine2.orEmpty(), addressLine3.orEmpty(), city.orEmpty(), countryCode.orEmpty(),
            phoneNumber.orEmpty(), phoneExt.orEmpty(), postalCode.orEmpty(), provinceCode.orEmpty(), provinceName.orEmpty(),
            coordinates?.let { GeoCoordinate(it.latitude, it.longitude) }, notes.orEmpty())
    }, deliveryPoint = deliveryPoint?.toOrderDeliveryPoint())

/**
 * Also positional: the ten fields are passed in the order of Charge's constructor.
 */
private fun ChargeResponse.toCharge() =
    Charge(amount, quantity, serviceCharge, id, itemCount, label, type, isPercentage, applyAutomatically, orderType)

/**
 * toTableOrder calls this only when charges are present, so an absent charge list stays null
 * rather than becoming empty.
 */
fun List<ChargeResponse>.toCharges(): List<Charge> = map { it.toCharge() }

/**
 * The order is tagged with the given restaurant id and keeps the location the server sends with it. Missing lists become empty, metadata entries
 * without a key are dropped.
 */
fun TableOrderResponse.toTableOrder(restaurantId: Int): TableOrder = TableOrder(
    id = id,
    clientOrderId = clientOrderId,
    externalOrderId = externalOrderId,
    posOrderId = posOrderId,
    restaurantId = restaurantId,
    restaurant = restaurant?.toEntity(),
    customerSeatings = customerSeatings.orEmpty().map { it.toCustomerSeating() },
    tableChecks = tableChecks.orEmpty().map { it.toTableCheck() },
    orderType = orderType,
    orderStatus = orderStatus,
    pickUpTime = pickUpTime,
    effectiveDatetime = effectiveDatetime.toDateTime(),
    earliestReadyTime = earliestReadyTime.toDateTime(),
    businessDate = businessDate.toDateTime(),
    processingMessage = processingMessage,
    shouldRateApp = shouldRateApp,
    curbsideData = curbsideData?.let { CurbsideData(it.id, it.vehiclePlate, it.vehicleMake, it.otherDetails) },
    metadata = metaData?.let { toMetaDataList(it) },
    table = table,
    tableRef = tableRef,
    isFirstOrder = isFirstOrder,
    kioskData = kioskData?.let { KioskOrderData(it.printerType.orEmpty(), it.receipt.orEmpty()) },
    maxLoyaltyPayment = maxLoyaltyPayment,
    charges = charges?.toCharges(),
    isFavorite = isFavorite,
    label = label,
    offerEntryNum = offerEntryNum,
)

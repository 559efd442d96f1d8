/*
 * Models a table order as Gson reads it from JSON. Each SerializedName names the key a property is
 * filled from, and the other model types are parsed recursively into nested objects and lists.
 * Gson builds the object through the no-argument constructor and sets the val properties by
 * reflection, so a key missing from the JSON keeps its initializer value. equals, hashCode and
 * toString each walk the same 27 properties, so two separately parsed copies of one order are
 * equal and can serve as map keys.
 */
package app.model

import com.lorlalin.shared.data.network.model.MetaDataResponse
import com.lorlalin.shared.data.network.model.OrderStatus
import com.lorlalin.shared.data.network.model.OrderType
import com.google.gson.annotations.SerializedName

class TableOrderResponse {

    @SerializedName("Id")
    val id: Int? = null

    /**
     * Three more order identifiers sit beside id, and equals requires all four to match. An order
     * with the same id but a different clientOrderId therefore counts as a different order.
     */
    @SerializedName("ClientOrderId")
    val clientOrderId: String? = null

    @SerializedName("ExternalOrderId")
    val externalOrderId: String? = null

    @SerializedName("POSOrderId")
    val posOrderId: String? = null

    /**
     * customerSeatings and tableChecks, like the other lists here, take part in equals through
     * List equality. That compares elements pairwise in order, so the same entries in a different
     * order make two responses unequal.
     */
    @SerializedName("CustomerSeatings")
    val customerSeatings: List<CustomerSeatingResponse>? = null


    @SerializedName("TableChecks")
    val tableChecks: List<TableCheckResponse>? = null

    @SerializedName("OrderType")
    val orderType: OrderType? = null

    @SerializedName("OrderStatus")
    val orderStatus: OrderStatus? = null

    /**
     * The time and date properties stay as raw strings, and equals compares them as exact text.
     * Two values written in different formats never match, even if they describe the same moment.
     */
    @SerializedName("PickUpTime")
    val pickUpTime: String? = null

    @SerializedName("EarliestReadyTime")
    val earliestReadyTime: String? = null

    @SerializedName("EffectiveDatetime")
    val effectiveDatetime: String? = null

    @SerializedName("BusinessDate")
    val businessDate: String? = null

    @SerializedName("ProcessingMessage")
    val processingMessage: String? = null

    @SerializedName("Restaurant")
    val restaurant: LocationResponse? = null

    @SerializedName("RewardsAndOffers")
    val rewardsAndOffersResponse: RewardsAndOffersResponse? = null

    @SerializedName("RateAppFlag")
    val shouldRateApp: Boolean? = null

    @SerializedName("CurbsideData")
    val curbsideData: VehicleResponse? = null

    @SerializedName("Table")
    val table: String? = null

    @SerializedName("TableRef")
    val tableRef: String? = null

    @SerializedName("FirstOrderFlag")
    val isFirstOrder: Boolean? = null

    @SerializedName("Metadata")
    val metaData: List<MetaDataResponse>? = null

    @SerializedName("MaxLoyaltyPayment")
    val maxLoyaltyPayment: Double? = null

    @SerializedName("KioskData")
    val kioskData: PrinterReceipt? = null

    @SerializedName("Charges")
    val charges: List<ChargeResponse>? = null

    /**
     * Unlike the other nullable properties, isFavorite starts as false. A response without an
     * IsFavorite key therefore reports false rather than null, and toString prints
     * isFavorite=false.
     */
    @SerializedName("IsFavorite")
    val isFavorite: Boolean? = false

    // Order label, if any.
    @SerializedName("Label")
    val label: String? = null

    @SerializedName("OfferEntryNum")
    val offerEntryNum: Int? = null

    /**
     * Checks all 27 properties in the same order hashCode folds them and returns false at the
     * first mismatch. Nested types such as LocationResponse and VehicleResponse are compared with
     * their own equals. A property added to the class must be added here and in hashCode, or two
     * responses differing only in it will compare equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }

        // Kotlin classes are final unless marked open, so this check accepts only
        // TableOrderResponse instances and no subclass.
        if (other !is TableOrderResponse) {
            return false
        }

        val that = other

        if (id != that.id) {
            return false
        }

        if (clientOrderId != that.clientOrderId) {
            return false
        }

        if (externalOrderId != that.externalOrderId) {
            return false
        }

        if (posOrderId != that.posOrderId) {
            return false
        }

        if (customerSeatings != that.customerSeatings) {
            return false
        }

        if (tableChecks != that.tableChecks) {
            return false
        }

        if (orderType != that.orderType) {
            return false
        }

        if (orderStatus != that.orderStatus) {
            return false
        }

        if (pickUpTime != that.pickUpTime) {
            return false
        }

        if (earliestReadyTime != that.earliestReadyTime) {
            return false
        }

        if (effectiveDatetime != that.effectiveDatetime) {
            return false
        }

        if (businessDate != that.businessDate) {
            return false
        }

        if (processingMessage != that.processingMessage) {
            return false
        }

        if (restaurant != that.restaurant) {
            return false
        }

        if (rewardsAndOffersResponse != that.rewardsAndOffersResponse) {
            return false
        }

        if (shouldRateApp != that.shouldRateApp) {
            return false
        }

        if (curbsideData != that.curbsideData) {
            return false
        }

        if (table != that.table) {
            return false
        }

        if (tableRef != that.tableRef) {
            return false
        }

        if (isFirstOrder != that.isFirstOrder) {
            return false
        }

        if (metaData != that.metaData) {
            return false
        }

        if (maxLoyaltyPayment != that.maxLoyaltyPayment) {
            return false
        }

        if (kioskData != that.kioskData) {
            return false
        }

        if (charges != that.charges) {
            return false
        }

        if (isFavorite != that.isFavorite) {
            return false
        }

        if (label != that.label) {
            return false
        }

        if (offerEntryNum != that.offerEntryNum) {
            return false
        }

        return true
    }

    /**
     * Folds the properties in the order equals checks them, multiplying the running value by 31
     * before adding each property's hash. Int overflow wraps silently. Example: with id = 5 and
     * clientOrderId null, result is 5 after the first line and 155 after the next.
     */
    override fun hashCode(): Int {
        var result = id?.hashCode() ?: 0
        result = 31 * result + (clientOrderId?.hashCode() ?: 0)
        result = 31 * result + (externalOrderId?.hashCode() ?: 0)
        result = 31 * result + (posOrderId?.hashCode() ?: 0)
        result = 31 * result + (customerSeatings?.hashCode() ?: 0)
        result = 31 * result + (tableChecks?.hashCode() ?: 0)
        result = 31 * result + (orderType?.hashCode() ?: 0)
        result = 31 * result + (orderStatus?.hashCode() ?: 0)
        result = 31 * result + (pickUpTime?.hashCode() ?: 0)
        result = 31 * result + (earliestReadyTime?.hashCode() ?: 0)
        result = 31 * result + (effectiveDatetime?.hashCode() ?: 0)
        result = 31 * result + (businessDate?.hashCode() ?: 0)
        result = 31 * result + (processingMessage?.hashCode() ?: 0)
        result = 31 * result + (restaurant?.hashCode() ?: 0)
        result = 31 * result + (rewardsAndOffersResponse?.hashCode() ?: 0)
        result = 31 * result + (shouldRateApp?.hashCode() ?: 0)
        result = 31 * result + (curbsideData?.hashCode() ?: 0)
        result = 31 * result + (table?.hashCode() ?: 0)
        result = 31 * result + (tableRef?.hashCode() ?: 0)
        result = 31 * result + (isFirstOrder?.hashCode() ?: 0)
        result = 31 * result + (metaData?.hashCode() ?: 0)
        result = 31 * result + (maxLoyaltyPayment?.hashCode() ?: 0)
        result = 31 * result + (kioskData?.hashCode() ?: 0)
        result = 31 * result + (charges?.hashCode() ?: 0)
        result = 31 * result + (isFavorite?.hashCode() ?: 0)
        result = 31 * result + (label?.hashCode() ?: 0)
        result = 31 * result + (offerEntryNum?.hashCode() ?: 0)
        return result
    }

    /**
     * Prints every property in declaration order. Nested objects and lists appear through their
     * own toString, so the output grows with the number of checks, seatings and charges.
     */
    override fun toString(): String {
        return "TableOrderResponse(id=$id, clientOrderId=$clientOrderId, externalOrderId=$externalOrderId, posOrderId=$posOrderId, customerSeatings=$customerSeatings, tableChecks=$tableChecks, orderType=$orderType, orderStatus=$orderStatus, pickUpTime=$pickUpTime, earliestReadyTime=$earliestReadyTime, effectiveDatetime=$effectiveDatetime, businessDate=$businessDate, processingMessage=$processingMessage, restaurant=$restaurant, rewardsAndOffersResponse=$rewardsAndOffersResponse, shouldRateApp=$shouldRateApp, curbsideData=$curbsideData, table=$table, tableRef=$tableRef, isFirstOrder=$isFirstOrder, metaData=$metaData, maxLoyaltyPayment=$maxLoyaltyPayment, kioskData=$kioskData, charges=$charges, isFavorite=$isFavorite, label=$label, offerEntryNum=$offerEntryNum)"
    }
}

/*
 * Models one table check parsed from a response: identifiers, a set of monetary amounts, the
 * payment method, discounts, taxes, payments and card amount details. Nothing here computes or
 * checks totals; each amount is kept exactly as received. The class only adds equality, hashing
 * and a text form, and equals and hashCode visit the same eighteen properties in the same order.
 */
package app.model

import com.lorlalin.shared.data.network.model.CheckPaymentResponse
import com.lorlalin.shared.data.network.model.DiscountResponse
import com.google.gson.annotations.SerializedName

/**
 * Every property is a nullable val that defaults to null. Gson fills these by reflection, so a key
 * missing from the JSON leaves null rather than 0 or an empty list.
 */
class TableCheckResponse {
    @SerializedName("Id")
    val id: Int? = null

    @SerializedName("POSCheckId")
    val posCheckId: String? = null

    @SerializedName("SubtotalAmount")
    val subtotalAmount: Double? = null

    @SerializedName("ServiceChargeAmount")
    val serviceChargeAmount: Double? = null

    @SerializedName("RestaurantServiceChargeAmount")
    val restaurantServiceChargeAmount: Double? = null

    @SerializedName("EcoFeeChargeAmount")
    val ecoFeeChargeAmount: Double? = null

    @SerializedName("TipsChargeAmount")
    val tipsChargeAmount: Double? = null

    @SerializedName("TotalAmount")
    val totalAmount: Double? = null

    @SerializedName("OutAmount")
    val outAmount: Double? = null

    @SerializedName("PaidAmount")
    val paidAmount: Double? = null

    @SerializedName("TipsAmount")
    val tipsAmount: Double? = null

    @SerializedName("CourierTipsAmount")
    val courierTipsAmount: Double? = null

    @SerializedName("PaymentMethod")
    val paymentMethod: String? = null

    @SerializedName("Discount")
    val discount: DiscountResponse? = null

    @SerializedName("Discounts")
    val discounts: List<DiscountResponse>? = null

    @SerializedName("TableCheckTaxes")
    val tableCheckTaxes: List<TaxResponse>? = null

    @SerializedName("CheckPayments")
    val checkPayments: List<CheckPaymentResponse>? = null

    @SerializedName("PaymentCardAmountDetails")
    val paymentCardAmountDetails: PaymentCardAmountDetailsResponse? = null

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // The identity check above makes an instance equal to itself before any property is
        // compared. A different class, or null, is never equal.
        if (other !is TableCheckResponse) return false

        if (id != other.id) return false
        if (posCheckId != other.posCheckId) return false
        // Kotlin compares Double? amounts under IEEE 754 rules, so 0.0 matches -0.0 and NaN
        // matches nothing.
        if (subtotalAmount != other.subtotalAmount) return false
        if (serviceChargeAmount != other.serviceChargeAmount) return false
        if (restaurantServiceChargeAmount != other.restaurantServiceChargeAmount) return false
        if (ecoFeeChargeAmount != other.ecoFeeChargeAmount) return false
        if (tipsChargeAmount != other.tipsChargeAmount) return false
        if (totalAmount != other.totalAmount) return false
        if (outAmount != other.outAmount) return false
        if (paidAmount != other.paidAmount) return false
        if (tipsAmount != other.tipsAmount) return false
        if (courierTipsAmount != other.courierTipsAmount) return false
        if (paymentMethod != other.paymentMethod) return false
        if (discount != other.discount) return false
        // Lists are compared element by element in order, so the same discounts in another order
        // make two checks unequal. A null list also differs from an empty one.
        if (discounts != other.discounts) return false
        if (tableCheckTaxes != other.tableCheckTaxes) return false
        if (checkPayments != other.checkPayments) return false
        if (paymentCardAmountDetails != other.paymentCardAmountDetails) return false

        return true
    }

    override fun hashCode(): Int {
        // Starts from the id hash, or 0 when id is null. For each later property it multiplies by
        // 31 and adds that property's hash, or 0 when null. For example, id 5 with a null
        // posCheckId gives 31 * 5 + 0 = 155 after the second step.
        var result = id?.hashCode() ?: 0
        result = 31 * result + (posCheckId?.hashCode() ?: 0)
        result = 31 * result + (subtotalAmount?.hashCode() ?: 0)
        result = 31 * result + (serviceChargeAmount?.hashCode() ?: 0)
        result = 31 * result + (restaurantServiceChargeAmount?.hashCode() ?: 0)
        result = 31 * result + (ecoFeeChargeAmount?.hashCode() ?: 0)
        result = 31 * result + (tipsChargeAmount?.hashCode() ?: 0)
        result = 31 * result + (totalAmount?.hashCode() ?: 0)
        result = 31 * result + (outAmount?.hashCode() ?: 0)
        result = 31 * result + (paidAmount?.hashCode() ?: 0)
        result = 31 * result + (tipsAmount?.hashCode() ?: 0)
        result = 31 * result + (courierTipsAmount?.hashCode() ?: 0)
        result = 31 * result + (paymentMethod?.hashCode() ?: 0)
        result = 31 * result + (discount?.hashCode() ?: 0)
        // A list hash depends on the order of its elements, in the same way that equals compares
        // the lists in order.
        result = 31 * result + (discounts?.hashCode() ?: 0)
        result = 31 * result + (tableCheckTaxes?.hashCode() ?: 0)
        result = 31 * result + (checkPayments?.hashCode() ?: 0)
        result = 31 * result + (paymentCardAmountDetails?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        // Prints every property, with nested responses shown through their own toString.
        return "TableCheckResponse(id=$id, posCheckId=$posCheckId, subtotalAmount=$subtotalAmount, serviceChargeAmount=$serviceChargeAmount, restaurantServiceChargeAmount=$restaurantServiceChargeAmount, ecoFeeChargeAmount=$ecoFeeChargeAmount, tipsChargeAmount=$tipsChargeAmount, totalAmount=$totalAmount, outAmount=$outAmount, paidAmount=$paidAmount, tipsAmount=$tipsAmount, courierTipsAmount=$courierTipsAmount, paymentMethod=$paymentMethod, discount=$discount, discounts=$discounts, tableCheckTaxes=$tableCheckTaxes, checkPayments=$checkPayments, paymentCardAmountDetails=$paymentCardAmountDetails)"
    }
}

package app.model

import com.lorlalin.shared.data.network.model.CheckPaymentResponse
import com.lorlalin.shared.data.network.model.DiscountResponse
import com.google.gson.annotations.SerializedName as b_2

/**
 * Every property is a val initialised to null, so in plain Kotlin an instance stays all null and
 * values can only arrive through reflection.
 */
class TableCheckResponse {
    @b_2("Id")
    val id: Int? = null

    @b_2("POSCheckId")
    val posCheckId: String? = null

    @b_2("SubtotalAmount")
    val subtotalAmount: Double? = null

    @b_2("ServiceChargeAmount")
    val serviceChargeAmount: Double? = null

    @b_2("RestaurantServiceChargeAmount")
    val restaurantServiceChargeAmount: Double? = null

    @b_2("EcoFeeChargeAmount")
    val ecoFeeChargeAmount: Double? = null

    @b_2("TipsChargeAmount")
    val tipsChargeAmount: Double? = null

    @b_2("TotalAmount")
    val totalAmount: Double? = null

    @b_2("OutAmount")
    val outAmount: Double? = null

    @b_2("PaidAmount")
    val paidAmount: Double? = null

    @b_2("TipsAmount")
    val tipsAmount: Double? = null

    @b_2("CourierTipsAmount")
    val courierTipsAmount: Double? = null

    @b_2("PaymentMethod")
    val paymentMethod: String? = null

    /**
     * A single discount and a discount list sit side by side; equality and hashing treat them as
     * independent fields.
     */
    @b_2("Discount")
    val discount: DiscountResponse? = null

    @b_2("Discounts")
    val discounts: List<DiscountResponse>? = null

    @b_2("TableCheckTaxes")
    val tableCheckTaxes: List<TaxResponse>? = null

    @b_2("CheckPayments")
    val checkPayments: List<CheckPaymentResponse>? = null

    @b_2("PaymentCardAmountDetails")
    val paymentCardAmountDetails: PaymentCardAmountDetailsResponse? = null

    /**
     * Equality spans all eighteen properties. The three lists compare element by element in order,
     * so the same payments or taxes in another order make two checks unequal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TableCheckResponse) return false

        if (id != other.id) return false
        if (posCheckId != other.posCheckId) return false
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
        if (discounts != other.discounts) return false
        if (tableCheckTaxes != other.tableCheckTaxes) return false
        if (checkPayments != other.checkPayments) return false
        if (paymentCardAmountDetails != other.paymentCardAmountDetails) return false

        return true
    }

    /**
     * Mixes properties in equals order, each null adding 0 before the next multiply by 31. With
     * only id = 1 set, the result is 31^17 modulo 2^32, since Int arithmetic wraps silently.
     */
    override fun hashCode(): Int {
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
        result = 31 * result + (discounts?.hashCode() ?: 0)
        result = 31 * result + (tableCheckTaxes?.hashCode() ?: 0)
        result = 31 * result + (checkPayments?.hashCode() ?: 0)
        result = 31 * result + (paymentCardAmountDetails?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "TableCheckResponse(id=$id, posCheckId=$posCheckId, subtotalAmount=$subtotalAmount, serviceChargeAmount=$serviceChargeAmount, restaurantServiceChargeAmount=$restaurantServiceChargeAmount, ecoFeeChargeAmount=$ecoFeeChargeAmount, tipsChargeAmount=$tipsChargeAmount, totalAmount=$totalAmount, outAmount=$outAmount, paidAmount=$paidAmount, tipsAmount=$tipsAmount, courierTipsAmount=$courierTipsAmount, paymentMethod=$paymentMethod, discount=$discount, discounts=$discounts, tableCheckTaxes=$tableCheckTaxes, checkPayments=$checkPayments, paymentCardAmountDetails=$paymentCardAmountDetails)"
    }
}

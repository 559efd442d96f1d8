/*
 * Describes one eco fee entry that Gson reads from JSON, with value-based equality, hashing and a
 * string form over all four fields.
 */
package app.model

import com.google.gson.annotations.SerializedName

class EcoFeeDetails {
    /**
     * Type is private and has no other reader here, yet Gson still fills it through reflection and
     * it counts toward equality and hashing.
     */
    @SerializedName(value = "Type")
    private val type: String? = null

    @SerializedName(value = "Label")
    val label: String? = null

    @SerializedName(value = "Quantity")
    val quantity: Int? = null

    @SerializedName(value = "Amount")
    val amount: Double? = null

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is EcoFeeDetails) return false

        if (type != other.type) return false
        if (label != other.label) return false
        if (quantity != other.quantity) return false
        if (amount != other.amount) return false

        return true
    }

    override fun hashCode(): Int {
        // A null field contributes 0, and each later field is added after multiplying the running
        // result by 31.
        var result = type?.hashCode() ?: 0
        result = 31 * result + (label?.hashCode() ?: 0)
        result = 31 * result + (quantity?.hashCode() ?: 0)
        result = 31 * result + (amount?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "EcoFeeDetails(type=$type, label=$label, quantity=$quantity, amount=$amount)"
    }

}

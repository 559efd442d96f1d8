package app.model

import com.google.gson.annotations.SerializedName

/**
 * Model that represents the item found for a scan code
 */
data class ScanResponse (
    @SerializedName("Id") val id: Int,
    @SerializedName("POSId") val posId: String?,
    @SerializedName("Name") val name: String?,
    @SerializedName("Category") val category: String?,
    @SerializedName("Price") val price : Double?,
    @SerializedName("PriceLevel") val priceLevel: Int,
    @SerializedName("ScanCode") val scanCode: String?
)

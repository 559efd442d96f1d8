/*
 * Gson maps the JSON keys "Barcode" and "BarcodeType" to a barcode string and an optional type.
 */
package app.model

import com.lorlalin.shared.data.network.model.BarcodeType
import com.google.gson.annotations.SerializedName

data class BarcodeResponse(
    @SerializedName("BarcodeType")
    val type: BarcodeType?,
    @SerializedName("Barcode")
    val data: String
)

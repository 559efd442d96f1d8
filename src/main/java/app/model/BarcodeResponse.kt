package app.model

import com.lorlalin.shared.data.network.model.BarcodeType
import com.google.gson.annotations.SerializedName as JsonKey

/**
 * The barcode type may be absent, but the data is always present.
 */
data class BarcodeResponse(
    @JsonKey("BarcodeType")
    val type: BarcodeType?,
    @JsonKey("Barcode")
    val data: String
)

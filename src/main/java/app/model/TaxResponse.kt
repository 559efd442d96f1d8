package app.model

import com.google.gson.annotations.SerializedName as JsonKey

/**
 * Amount defaults to 0.0 but still accepts an explicit null.
 */
data class TaxResponse(
    @JsonKey("Id")
    val id: Int = -1,
    @JsonKey("POSTaxId")
    val posTaxId: String? = null,
    @JsonKey("Amount")
    val amount: Double? = 0.0,
    @JsonKey("TaxName")
    val taxName: String? = null
)

/*
 * Gson model of a tax line: id (defaulting to -1), POS tax id, amount (defaulting to 0.0) and
 * name.
 */
package app.model

import com.google.gson.annotations.SerializedName

data class TaxResponse(
    @SerializedName("Id")
    val id: Int = -1,
    @SerializedName("POSTaxId")
    val posTaxId: String? = null,
    @SerializedName("Amount")
    val amount: Double? = 0.0,
    @SerializedName("TaxName")
    val taxName: String? = null
)

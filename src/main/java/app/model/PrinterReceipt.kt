package app.model

import com.google.gson.annotations.SerializedName as JsonKey

/**
 * Both vals start as null and cannot be assigned from Kotlin code.
 */
class PrinterReceipt {
    @JsonKey("PrinterType")
    val printerType: String? = null

    @JsonKey("Receipt")
    val receipt: String? = null
}

package app.model

import com.google.gson.annotations.SerializedName

/**
 * Printer type and receipt text that Gson sets reflectively, left null when their keys are absent.
 */
class PrinterReceipt {
    @SerializedName("PrinterType")
    val printerType: String? = null

    @SerializedName("Receipt")
    val receipt: String? = null
}

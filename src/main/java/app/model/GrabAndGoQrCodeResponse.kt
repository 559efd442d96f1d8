/*
 * Gson-parsed reply with a success flag, processing message and string result; absent keys stay
 * null.
 */
package app.model

import com.google.gson.annotations.SerializedName

data class GrabAndGoQrCodeResponse(
    @SerializedName("Success")
    var success: Boolean? = null,

    @SerializedName("ProcessingMessage")
    var processingMessage: String? = null,

    @SerializedName("Result")
    var result: String? = null
)

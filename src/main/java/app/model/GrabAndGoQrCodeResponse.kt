package app.model

import com.google.gson.annotations.SerializedName as b_2

/**
 * success is nullable, so an absent value is null, not false.
 */
data class GrabAndGoQrCodeResponse(
    @b_2("Success")
    var success: Boolean? = null,

    @b_2("ProcessingMessage")
    var processingMessage: String? = null,

    @b_2("Result")
    var result: String? = null
)

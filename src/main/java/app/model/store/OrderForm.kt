package app.model.store

import com.google.gson.annotations.SerializedName as JsonKey

/**
 * Both fields are nullable and start as null, so either may be absent.
 */
class OrderForm {
    @JsonKey("ProceedWithoutForm")
    val proceedWithoutForm: Boolean? = null

    @JsonKey("HtmlForm")
    val htmlForm: String? = null
        }

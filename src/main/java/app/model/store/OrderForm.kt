/*
 * Gson model holding a nullable proceed-without-form flag and a nullable HTML form string.
 */
package app.model.store

import com.google.gson.annotations.SerializedName

class OrderForm {
    @SerializedName("ProceedWithoutForm")
    val proceedWithoutForm: Boolean? = null

    @SerializedName("HtmlForm")
    val htmlForm: String? = null
        }

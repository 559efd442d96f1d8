/*
 * Gson model carrying one optional label read from the "Label" key.
 */
package app.model

import com.google.gson.annotations.SerializedName

class LabelResponse
{
    @SerializedName("Label")
    var label: String? = null
}

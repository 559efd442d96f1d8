/*
 * Names the only barcode encoding, which Gson reads and writes as the string "Base64".
 */
package com.lorlalin.shared.data.network.model

import com.google.gson.annotations.SerializedName

enum class BarcodeType {
    @SerializedName("Base64") Base64
}

/*
 * Gson model of a brand's JSON status, holding its id and two flags.
 */
package app.model.store

import com.google.gson.annotations.SerializedName

class BrandStatus {
    @SerializedName("BrandId")
    val brandId: Int = 0

    @SerializedName("OpenFlag")
    private val openFlag = false

    @SerializedName("DownloadFlag")
    private val downloadFlag = false
}

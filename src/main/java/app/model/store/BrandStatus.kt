package app.model.store

import com.google.gson.annotations.SerializedName as JsonKey

/**
 * brandId starts at 0 and both flags at false.
 */
class BrandStatus {
    @JsonKey("BrandId")
    val brandId: Int = 0

    @JsonKey("OpenFlag")
    private val openFlag = false

    @JsonKey("DownloadFlag")
    private val downloadFlag = false
}

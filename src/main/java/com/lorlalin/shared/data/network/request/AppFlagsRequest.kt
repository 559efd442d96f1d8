package com.lorlalin.shared.data.network.request

import com.google.gson.annotations.SerializedName as JsonKey

/**
 * This is a plain class, not a data class, so it has no generated equals or copy. Both flags
 * default to true.
 */
class AppFlagsRequest(
    @JsonKey("OpenFlag")
    val openFlag: Boolean = true,
    @JsonKey("DownloadFlag")
    val downLoadFlag: Boolean = true,
)

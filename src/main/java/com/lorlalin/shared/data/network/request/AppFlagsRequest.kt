/*
 * Carries two flags, sent under the OpenFlag and DownloadFlag keys, both defaulting to true.
 */
package com.lorlalin.shared.data.network.request

import com.google.gson.annotations.SerializedName

class AppFlagsRequest(
    @SerializedName("OpenFlag")
    val openFlag: Boolean = true,
    @SerializedName("DownloadFlag")
    val downLoadFlag: Boolean = true,
)

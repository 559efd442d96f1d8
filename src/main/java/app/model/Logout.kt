package app.model

import com.lorlalin.shared.data.network.model.MetaData
import com.google.gson.annotations.SerializedName

/**
 * The data present in the response of logout
 */
data class Logout (
    @field:SerializedName("Params") var params: List<MetaData>,
    @field:SerializedName("Url") var url: String
)

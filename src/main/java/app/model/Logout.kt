package app.model

import com.lorlalin.shared.data.network.model.MetaData
import com.google.gson.annotations.SerializedName as b_2

/**
 * The data present in the response of logout
 */
data class Logout (
    @field:b_2("Params") var params: List<MetaData>,
    @field:b_2("Url") var url: String
)

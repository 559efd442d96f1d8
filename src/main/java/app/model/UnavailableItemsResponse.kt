/*
 * Groups a Gson-parsed list of suspended items with permanent and temporary sold-out responses.
 * Each field stays null when its key is absent.
 */
package app.model

import com.lorlalin.shared.data.network.model.ItemsSoldOutResponse
import com.google.gson.annotations.SerializedName

class UnavailableItemsResponse {
    @SerializedName(value = "UnavailableItems")
    var items: List<ItemSuspension>? = null
        private set

    @SerializedName(value = "Permanent")
    var permanent: ItemsSoldOutResponse? = null
        private set

    @SerializedName(value = "Temporary")
    var temporary: ItemsSoldOutResponse? = null
        private set
}

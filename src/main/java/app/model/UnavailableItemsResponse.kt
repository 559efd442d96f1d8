package app.model

import com.lorlalin.shared.data.network.model.ItemsSoldOutResponse
import com.google.gson.annotations.SerializedName as b_2

/**
 * There is no equals or hashCode override, so instances compare by identity. Missing keys leave
 * fields null.
 */
class UnavailableItemsResponse {
    @b_2(value = "UnavailableItems")
    var items: List<ItemSuspension>? = null
        private set

    @b_2(value = "Permanent")
    var permanent: ItemsSoldOutResponse? = null
        private set

    @b_2(value = "Temporary")
    var temporary: ItemsSoldOutResponse? = null
        private set
}

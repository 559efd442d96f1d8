/*
 * Gson model for one item suspension: itemId starts at -1 and the other fields start null until
 * they are read from JSON.
 */
package app.model

import com.lorlalin.shared.data.network.model.ItemType
import com.google.gson.annotations.SerializedName

class ItemSuspension
{
    @SerializedName("ItemType")
    var itemType: ItemType? = null

    @SerializedName("ItemId")
    var itemId: Int = -1

    @SerializedName("SuspendUntil")
    var suspendUtil: String? = null
}

package app.model

import com.lorlalin.shared.data.network.model.ItemType
import com.google.gson.annotations.SerializedName as b_2

class ItemSuspension
{
    @b_2("ItemType")
    var itemType: ItemType? = null

    // itemId starts at -1 rather than 0 until it is assigned.
    @b_2("ItemId")
    var itemId: Int = -1

    @b_2("SuspendUntil")
    var suspendUtil: String? = null
}

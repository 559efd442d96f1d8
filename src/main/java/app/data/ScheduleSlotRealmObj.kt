/*
 * Realm model for a schedule slot: minutes, count, capacity, min and max counts, enabled flag and
 * priority. init copies the arguments in, storing orderType as type and modType as mode, and
 * derives summary once from count, minutes and orderType.
 */
package app.data

import com.lorlalin.shared.features.checkout.dialogs.UniqueIds.menuItemGroupUniqueId
import io.realm.RealmObject

open class ScheduleSlotRealmObj(
    minutes: Int,
    count: Int,
    orderType: String,
    capacity: Int,
    minCount: Int,
    maxCount: Int,
    modType: String,
    enabled: Boolean,
    priority: Int
) : RealmObject() {
    var minutes: Int
    var count: Int
    var type: String
    var capacity: Int
    var minCount: Int
    var maxCount: Int
    var mode: String
    var enabled: Boolean
    var priority: Int
    var summary: String

    /**
     * Defaults give count -1 and mode "UNDEFINED", with every other number 0 and the slot
     * disabled.
     */
    constructor() : this(
        minutes = 0,
        count = -1,
        orderType = "",
        capacity = 0,
        minCount = 0,
        maxCount = 0,
        modType = "UNDEFINED",
        enabled = false,
        priority = 0
    )
    init {
        this.minutes = minutes
        this.count = count
        this.type = orderType
        this.capacity = capacity
        this.minCount = minCount
        this.maxCount = maxCount
        this.mode = modType
        this.enabled = enabled
        this.priority = priority
        // Computed once here, so later changes to count, minutes or type do not update summary.
        this.summary = menuItemGroupUniqueId(
            count,
            minutes,
            orderType
        )
    }
}

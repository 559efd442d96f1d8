/*
 * Realm model for an order line: quantity, position, type, texts, nested OrderItem2 entries,
 * key/value components and server-side ids. init copies the constructor arguments into mutable
 * properties and builds summary from position, quantity and orderType with menuItemGroupUniqueId.
 * The no-arg constructor yields an empty, inactive item at position -1 with modType "UNDEFINED"
 * and action "NO_ACTION".
 */
package app.data

import com.lorlalin.shared.features.checkout.dialogs.UniqueIds.menuItemGroupUniqueId
import io.realm.RealmList
import io.realm.RealmObject

open class OrderItemRealmObj(
    quantity: Int,
    position: Int,
    orderType: String,
    name: String,
    description: String,
    lastUpdatedDatetime: String,
    modType: String,
    action: String,
    subItems: RealmList<OrderItem2>?,
    active: Boolean,
    serverId: Int?,
    parentId: Int?,
    sequence: Int?,
    components: RealmList<KeyValueRealmObj>?,
    level: Int,
) : RealmObject() {
    var quantity: Int
    var position: Int
    var orderType: String
    var name: String
    var description: String
    /**
     * Filled from the constructor argument lastUpdatedDatetime; the property and the argument have
     * different names.
     */
    var lastUpdated: String
    var modType: String
    var action: String
    var subItems: RealmList<OrderItem2>?
    var active: Boolean
    var serverId: Int?
    var parentId: Int?
    var sequence: Int?
    var components: RealmList<KeyValueRealmObj>?
    var level: Int
    /**
     * Set only in init, so later changes to position, quantity or orderType leave summary holding
     * the values the object was built with.
     */
    var summary: String

    constructor() : this(
    quantity= 0,
    position= -1,
    orderType= "",
    name= "",
    description= "",
    lastUpdatedDatetime= "",
    modType= "UNDEFINED",
    action= "NO_ACTION",
        subItems = null,
        active= false,
        serverId= null,
        parentId= null,
        sequence= null,
        components= null,
        level= 0,
    )
    init {
        this.quantity = quantity
        this.position = position
        this.orderType = orderType
        this.name = name
        this.description = description
        this.lastUpdated = lastUpdatedDatetime
        this.modType = modType
        this.action = action
        this.subItems = subItems
        this.active = active
        this.serverId = serverId
        this.parentId = parentId
        this.sequence = sequence
        this.components = components
        this.level = level
        // Arguments go in the order position, quantity, orderType; ScheduleSlotRealmObj passes
        // count, minutes, orderType to the same function.
        this.summary = menuItemGroupUniqueId(
            position,
            quantity,
            orderType
        )
    }
}

/*
 * Realm object that stores a position, column count, order type, display fields, nested category
 * and schedule lists, an enabled flag and an item count. The primary constructor copies its
 * arguments into mutable properties and then derives the primary key label from them. The
 * short-named overrides return those properties for the q2_2 interface.
 */
package app.data

import com.lorlalin.shared.features.checkout.dialogs.UniqueIds.menuItemGroupUniqueId
import io.realm.RealmList
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey
import io.realm.q2_2

open class  StoreSettings2(
    position: Int, columns: Int, orderType: String, name: String,
    imageUrl: String, lastUpdatedDatetime: String, menuItemGroups: RealmList<MenuCategoryRealmObj>,
    availabilitySchedules: RealmList<AvailabilitySchedule2>, enabled: Boolean?, itemCount: Int,
) :
    RealmObject(), q2_2
{

    var position: Int = 0
    var columns: Int = 0
    var orderType: String = ""
    var name: String = ""
    var imageUrl: String = ""
    var lastUpdatedDatetime: String = ""
    var menuItemGroups: RealmList<MenuCategoryRealmObj> = RealmList()

    var availabilitySchedules: RealmList<AvailabilitySchedule2> = RealmList()


    var enabled: Boolean? = false
    var itemCount: Int = 0


    /**
     * Label built from [columns], [position] and [orderType].
     */
    @PrimaryKey var label: String? = null
    // Runs after the property initializers, so the arguments replace the defaults above; label is
    // computed last because c(), a() and e() read the columns, position and orderType just
    // assigned.
    init {
        this.position=position
        this.columns = columns
        this.orderType=orderType
        this.name=name
        this.imageUrl=imageUrl
        this.lastUpdatedDatetime=lastUpdatedDatetime
        this.menuItemGroups = menuItemGroups

        this.availabilitySchedules = availabilitySchedules
        this.enabled = enabled
        this.itemCount = itemCount

        val columnsValue = c()
        val orderTypeValue = e()
        // The key is set only here, so later changes to columns, position or orderType leave label
        // unchanged.
        label =  menuItemGroupUniqueId(columnsValue, a(), orderTypeValue)
    }

    // No-argument constructor for Realm; its label is built from columns 0, position 0 and an
    // empty order type.
    constructor():this(
        0,0,"","",
        "","", RealmList<MenuCategoryRealmObj>(), RealmList<AvailabilitySchedule2>(),
        false,0)

    override fun a(): Int = position
    override fun b(): String = name
    override fun c(): Int = columns

    override fun d(): String? = label

    override fun e(): String = orderType

    override fun f(): String  = imageUrl


    override fun g(): Int = itemCount

    override fun i(): String = lastUpdatedDatetime

    override fun n(): RealmList<AvailabilitySchedule2> = availabilitySchedules

    override fun P0(): Boolean? = enabled

    override fun S2(): RealmList<MenuCategoryRealmObj> = menuItemGroups
}

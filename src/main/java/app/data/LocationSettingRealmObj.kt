/*
 * Realm record of one named, typed location setting. Its optional orderType holds an OrderType
 * constant name, which the location mapper turns back with valueOf.
 */
package app.data

import io.realm.RealmObject

open class LocationSettingRealmObj(

    var settingName: String = "",
    var settingType : String ="",
    var settingValue: String = "",
    var orderType: String? = null
) : RealmObject() {

    override fun toString(): String {
        return "LocationSettingRealmObj(settingName='$settingName', settingType='$settingType', settingValue='$settingValue', orderType=$orderType)"
    }
}

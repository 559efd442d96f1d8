/*
 * Realm-persisted record of a business date string together with its weekday name.
 */
package app.data

import io.realm.RealmObject

open class BusinessDay(businessDate: String = "", dayOfWeek: String = ""): RealmObject() {

    var date =     businessDate

    var dayOfWeek = dayOfWeek

}  // BusinessDay

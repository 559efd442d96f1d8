/*
 * Realm-persisted latitude and longitude pair; both default to 0.0, so Kotlin also emits the
 * no-argument constructor Realm needs.
 */
package app.data

import io.realm.RealmObject

open class Coordinates(latitude: Double = 0.0, longitude: Double = 0.0) : RealmObject() {

    var latitude: Double = latitude
    var longitude: Double = longitude

}  // class Coordinates

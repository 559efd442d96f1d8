/*
 * Realm object wrapping one string; the constructor argument encoded is stored unchanged in value.
 */
package app.data

import io.realm.RealmObject

open class EncodedString(encoded: String = "") : RealmObject() {
    var value: String = encoded

}  // EncodedString

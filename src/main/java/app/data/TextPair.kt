/*
 * Realm object holding two non-null strings, both empty until set; the constructor takes no
 * arguments.
 */
package app.data

import io.realm.RealmObject

open class TextPair(): RealmObject() {

    var first = ""
    var second = ""

}  // TextPair

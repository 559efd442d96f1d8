/*
 * Realm object holding three nullable strings, all null until set; the constructor takes no
 * arguments.
 */
package app.data

import io.realm.RealmObject

open class TextTriple(): RealmObject() {

    var first: String? = null
    var second: String? = null
    var third: String? = null

}  // TextTriple

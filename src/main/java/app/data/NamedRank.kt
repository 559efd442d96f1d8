/*
 * Realm object pairing an optional name and code with an integer rank that defaults to -1.
 */
package app.data

import io.realm.RealmObject

open class NamedRank(name: String? = null, rank: Int = -1, code: String? = null): RealmObject() {

    var name = name
    var rank = rank
    var code = code

}  // class NamedRank

/*
 * Realm-persisted address record whose fields all have defaults, so Realm can build it without
 * arguments.
 */
package app.data

import io.realm.RealmObject

open class Address2(
    var id: Int = 0,
    var city: String? = null,
    var verified: Boolean? = false,
    var postcode: String? = null,
    var preferred: Boolean? = null,
    var region: String? = null,
    var unitNumber:Int? = null,
    var country:String? = null
): RealmObject()

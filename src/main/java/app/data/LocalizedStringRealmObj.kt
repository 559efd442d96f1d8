/*
 * Realm-stored text for one key and language; language defaults to "en".
 */
package app.data

import io.realm.RealmObject

open class LocalizedStringRealmObj(

    var text: String? = null,
    var key: String? = null,
    var language: String = "en"
) : RealmObject()

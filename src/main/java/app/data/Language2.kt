/*
 * Realm object pairing a language string, which defaults to "en", with an optional name.
 */
package app.data

import io.realm.RealmObject

open class Language2(
    var language: String = "en",
    var name: String? = null,
) : RealmObject()

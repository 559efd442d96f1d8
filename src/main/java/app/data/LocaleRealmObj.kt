/*
 * Realm model for a language and country code pair; the no-arg constructor defaults the language
 * to "en" and leaves the country null.
 */
package app.data

import io.realm.RealmObject

open class LocaleRealmObj(

    var languageCode: String?,
    var countryCode: String?,
) : RealmObject() {
    constructor() : this(
        languageCode = "en",
        countryCode = null,
    )
}

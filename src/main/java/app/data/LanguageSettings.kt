/*
 * Realm object for one language entry: a level (default -1), a language code (default "en") and
 * optional country, region and currency codes.
 */
package app.data

import io.realm.RealmObject

open class LanguageSettings(level: Int = -1, language: String = "en", countryCode: String? = null,
                            regionCode: String? = null, currencyCode: String? = null) : RealmObject() {

    var level =        level
    var language =     language
    var countryCode =  countryCode
    var regionCode =   regionCode

    var currencyCode = currencyCode

}   // LanguageSettings (For Restaurant Profile)

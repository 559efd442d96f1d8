/*
 * Realm model for one settings entry with priority, optional rate, threshold, count and limit,
 * plus text fields. The no-arg constructor sets priority 0, the numbers to null and the strings to
 * empty strings.
 */
package app.data

import io.realm.RealmObject

open class SettingsRealmObj(

    var priority: Int,
    var rate: Double?,
    var threshold: Double?,
    var count: Int?,
    var label: String?,
    var code: String?,
    var description: String?,
    var reference: String?,
    var note: String?,
    var limit: Int?,
) : RealmObject() {
    constructor(
    ) : this(
        priority = 0,
        rate = null,
        threshold = null,
        count = null,
        label = "",
        code = "",
        description = "",
        reference = "",
        note = "",
        limit = null,
    )
}

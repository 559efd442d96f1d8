/*
 * Versioned Realm snapshot of loyalty programs, keyed by version (default 1); timestamp defaults
 * to Long.MAX_VALUE.
 */
package app.data

import io.realm.RealmList
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

open class ProgramSnapshot(
    var timestamp: Long = Long.MAX_VALUE,
    @PrimaryKey var version: Int = 1,
    var programs: RealmList<LoyaltyProgram>? = null
) : RealmObject()

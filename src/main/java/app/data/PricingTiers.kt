/*
 * Realm object linking a tier number (default -1) to two optional ItemsSoldOut objects, primary
 * and secondary, and to an optional list of NamedRank overrides.
 */
package app.data

import io.realm.RealmList
import io.realm.RealmObject

open class PricingTiers(

    tier: Int =                     -1,

    primary: ItemsSoldOut? =      null,

        secondary: ItemsSoldOut? =    null,

        overrides: RealmList<NamedRank>? = null

): RealmObject() {

    var tier          = tier
    var primary       = primary
    var secondary     = secondary
    var overrides     = overrides

}  // PricingTiers

/*
 * Realm record pairing an optional code and label with a minimum price, a maximum price and a sort
 * order; every field is nullable and defaults to null.
 */
package app.data

import io.realm.RealmObject

open class ItemPriceRecord(code: String? = null, minPrice: Double? = null, maxPrice: Double? = null,
    label: String? = null, sortOrder: Int? = null): RealmObject() {

    var code: String? = code
    var minPrice: Double? = minPrice
    var maxPrice: Double? = maxPrice
    var label: String? = label
    var sortOrder: Int? = sortOrder

}  // ItemPriceRecord

/*
 * Realm-persisted single order line with quantity, product identifiers and refund state.
 */
package app.data

import io.realm.RealmObject

open class OrderLine: RealmObject() {
    /**
     * Starts at -1, not 0, until a quantity is assigned.
     */
    var quantity:Int = -1
    var productName:String? = null
    var productCode:String? = null
    var refunded:Boolean = false
    var note:String? = null
}

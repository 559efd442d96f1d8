/*
 * Realm-persisted order holding customer, payment and status fields plus nested lists and linked
 * objects for line items, discounts and extras.
 */
package app.data

import io.realm.RealmList
import io.realm.RealmObject

open class Order:
    RealmObject() {
    var quantity : Int = 0
    var orderNumber: String?  = null
    var serviceType: String? = null
    var customerName: String? = null
    var status: String? = null
    var comment: String? = null
    var barcode: String? = null
    var takeaway: Boolean = false
    var gift: Boolean = false
    /**
     * Nullable Boolean that starts null, so unset stays distinct from false.
     */
    var refundable: Boolean? = null
    var notes: String? = null
    var promoCode: String? = null
    var paymentMethod: String? = null
    var customerPhone: String? = null
    var shippingInfo: OptionGroupList? = null
    var billingInfo: OptionGroupList? = null
    /**
     * Starts as an empty list; discounts below starts null instead, so readers must null-check it.
     */
    var lineItems: RealmList<UserProfile>? = RealmList()
    var paid: Boolean = false
    var cancelled: Boolean = false
    var discounts: RealmList<TextPair>? = null
    var loyalty: LabelRealmObj? = null
    var store: TextTriple? = null
    var pickupTime: String? = null
    var extras: RealmList<OrderLine>? = RealmList()
    /**
     * Like refundable, starts null rather than false.
     */
    var tip: Boolean? = null
}

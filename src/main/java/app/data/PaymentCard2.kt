/*
 * Realm-persisted payment card keyed by sequence, with balance, limits, fees and links to related
 * records.
 */
package app.data

import io.realm.RealmList
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

open class PaymentCard2(
    @PrimaryKey var sequence: Int = 0,
    var number: String = "",
    var primary: Boolean = false,
    var balance:Double = 0.0,
    var limit:Double = 0.0,
    var expiryYear:Int = 0,
    var cardType: String = "UNDEFINED",
    var active: Boolean = false,
    var label: String? = null,
    var fee:Double = 0.0,
    var maxAmount:Double = 0.0,
    var account: EncodedString? = null,
    var holderName: String? = null,
    var token: String? = null,
    var transactions: RealmList<PaymentCard>? = null,
    var createdAt: Long = System.currentTimeMillis(),
    var billingAddress: LoyaltyProgram? = null,
    var alias: String? = null,
    var issuer:Choice? = null
):  RealmObject()

/*
 * Realm payment card record keyed by its sequence and its issuer's id, with -1 defaults marking
 * unset amounts.
 */
package app.data

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

open class PaymentCard(
    var sequence: Int = -1,
    var cardholderName: String? = null,
    var cardNumber: String = "",
    var cardType: String = "",
    var currencyCode: String = "",
    var verified: Boolean = false,
    var amount: Double = -1.0,
    var fee: Double = -1.0,
    var tax: Double = -1.0,
    var total: Double = -1.0,
    var issuer: Address2? = null,
) : RealmObject() {

    @PrimaryKey
    var key: String? = null

    // Composite key of the sequence and the issuer's id (0 when absent)
    init {
        // Without an issuer, sequence 3 gives the key "3:0", so issuer-less cards with the same
        // sequence get the same key.
        val issuerCode = issuer?.id ?: 0
        key = sequence.toString() + ":" + issuerCode
    }
}

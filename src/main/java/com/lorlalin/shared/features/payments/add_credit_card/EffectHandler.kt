/*
 * Exposes a single function that receives each CreditCardEvent to handle.
 */
package com.lorlalin.shared.features.payments.add_credit_card

interface EffectHandler {

    val handler: (CreditCardEvent) -> Unit

}

/*
 * The only event: asks the view model to load the payment page.
 */
package com.lorlalin.shared.features.payments.freedom_pay

sealed class FreedomPayEvent {

    object Load : FreedomPayEvent()
}

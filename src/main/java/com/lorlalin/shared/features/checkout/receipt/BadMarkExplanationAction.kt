/*
 * A no-op action: calling it does nothing and returns Unit.
 */
package com.lorlalin.shared.features.checkout.receipt

internal object BadMarkExplanationAction : () -> Unit {
    override fun invoke() {
        // Do nothing
    }
}

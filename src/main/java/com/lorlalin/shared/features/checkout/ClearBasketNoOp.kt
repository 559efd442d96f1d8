/*
 * A zero-argument callback that does nothing, for wherever a () -> Unit is required.
 */
package com.lorlalin.shared.features.checkout

internal object ClearBasketNoOp : Function0<Unit> {
    
    override fun invoke() {}
}

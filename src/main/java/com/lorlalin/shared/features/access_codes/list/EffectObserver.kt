package com.lorlalin.shared.features.access_codes.list

import androidx.lifecycle.Observer
import com.lorlalin.shared.features.migration.flow.Effect
import com.lorlalin.shared.features.registration.signin.SignInFragment

/**
 * Handles an effect.
 * The kinds that no caller selects stand, out of the build, in the *Unselected.kt file beside this one.
 * Kind 5 (LocationIdentifierActivity's effects) stands in cpg/flow/LocationIdentifierEffectObserver.
 * Kind 3 (the kitchen dialog's effects) stands in checkout/dine_in/kitchen/SendToKitchenDialog.
 */
class EffectObserver(
    val caseIndex: Int,
    val target: Any?
) : Observer<Any?> {
    // The migration pages pass only themselves: their navigation effects are kinds 19 and 20.

    /**
     * Dispatches on caseIndex; each index fixes the types that target and value must have, so a
     * mismatched pair throws ClassCastException. Every index outside 0..28 falls through to the
     * else branch, which treats target as a SignInFragment.
     */
    override fun onChanged(value: Any?) {
        when (caseIndex) {
            0 -> {
                val self = target as AccessCodeListController.Impl
                val effect = value as AccessCodeListContract.Effect?
                effect?.let { _effect ->
                    when (_effect) {
                        is AccessCodeListContract.Effect.Dismissed -> {
                            // Each effect maps to a router output; a null effect does nothing.
                            self.router.output(AccessCodeListController.Output.Dismissed)
                        }
                        is AccessCodeListContract.Effect.Error -> {
                            self.router.output(AccessCodeListController.Output.Error(_effect.message))
                        }
                    }
                }
            }
        }
    }
}

// The name most callers give this class.
typealias ChangeDispatcher = EffectObserver

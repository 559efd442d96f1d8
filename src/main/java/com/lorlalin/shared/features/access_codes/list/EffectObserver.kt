package com.lorlalin.shared.features.access_codes.list

import androidx.lifecycle.Observer
import com.lorlalin.orderon.R
import com.lorlalin.shared.features.checkout.dine_in.kitchen.KitchenEffect
import com.lorlalin.shared.features.checkout.dine_in.kitchen.SendToKitchenDialog
import com.lorlalin.shared.features.migration.flow.Effect
import com.lorlalin.shared.features.order.OrderFlowData
import com.lorlalin.shared.features.registration.signin.SignInFragment
import com.lorlalin.shared.navigation.NavigationRequest
import com.lorlalin.shared.presentation.widget.IconType

/**
 * Handles an effect.
 * The kinds that no caller selects stand, out of the build, in the *Unselected.kt file beside this one.
 * Kind 5 (LocationIdentifierActivity's effects) stands in cpg/flow/LocationIdentifierEffectObserver.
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
            3 -> {
                val self = target as SendToKitchenDialog
                val effect = value as KitchenEffect?
                effect?.let { _state ->
                    when (_state) {
                        is KitchenEffect.Error -> {
                            // Without a context (dialog detached) no message is shown.
                            self.context?.let { ctx ->
                                _state.message.resolveCharSequence(ctx).toString()?.let {
                                    self.showMessageDialog(IconType.WARNING, it, self.getString(R.string.mgn_label_ok), null)
                                }
                            }
                        }
                        KitchenEffect.ConnectionError -> {
                            self.showNoInternetDialog()
                        }
                        KitchenEffect.ResetEffect -> {
                            self.dismiss()
                        }
                        KitchenEffect.OnBackEffect -> {
                            (kotlinx.coroutines.channels.a_2.v(
                                self,
                                SendToKitchenDialog.SendToKitchenListener::class.java
                            ) as SendToKitchenDialog.SendToKitchenListener?)?.onCancel()
                            // Dismissed after the listener's onCancel, so the listener runs while
                            // the dialog is still attached.
                            self.dismiss()
                        }
                        is KitchenEffect.OnAddMoreItemsEffect -> {
                            // Opens the dine-in menu for the effect's location by id and name. The
                            // result comes back through intentLauncher.
                            self.router.navigateForResultWithLauncher(
                                self.navigator,
                                NavigationRequest(
                                    flowClass = OrderFlowData.ShowMenuItemListForDineInOrderFlowData::class.java,
                                    flowData = OrderFlowData.ShowMenuItemListForDineInOrderFlowData(_state.location.id, _state.location.name)
                                ),
                                self.intentLauncher
                            )
                        }
                        else -> {}
                    }
                }
            }
        }
    }
}

// The name most callers give this class.
typealias ChangeDispatcher = EffectObserver

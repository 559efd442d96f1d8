/*
 * Connects the brand list view and its store through a Binder. When invoked, it registers five
 * observers, all scoped to lifecycleOwner. Two watch the view with different transformer
 * functions, one watches the access-code events, one sends store view state back to the view, and
 * one handles store effects. Each observer receives the binder and the matching transformer from
 * binding.transformer.
 */
package com.lorlalin.shared.features.brands

import androidx.lifecycle.LifecycleOwner
import app.wiring.Binder

internal class BrandListControllerBindView(
    private val view: BrandListContract,
    private val lifecycleOwner: LifecycleOwner,
    private val binding: BrandListBinding,
) : (Binder) -> Unit {

    override fun invoke(binder: Binder) {
        with(view) {

            // The view is observed twice; one observer handles events meant for the store, the
            // other handles events meant for output.
            observe(
                lifecycleOwner,
                BrandEventObserver(
                    binding.transformer.viewEventToStoreEvent,
                    binder,
                    binding
                )
            )

            observe(
                lifecycleOwner,
                BrandEffectForwarder(
                    binding.transformer.viewEventToOutput,
                    binder,
                    binding
                )
            )

            binding.accessCodeEvents.observe(
                lifecycleOwner,
                BrandEventForwarder(
                    binding.transformer.inputToStoreEvent,
                    binder,
                    binding
                )
            )

            // This observer gets the view rather than the binding, because view state is rendered
            // back onto it.
            binding.store.viewState.observe(
                lifecycleOwner,
                EffectObserver(binding.transformer.viewStateToView, binder, view)
            )

            binding.store.effects.observe(
                lifecycleOwner,
                BrandEffectObserver(
                    binding.transformer.storeEffectToOutput,
                    binder,
                    binding
                )
            )
        }
    }
}

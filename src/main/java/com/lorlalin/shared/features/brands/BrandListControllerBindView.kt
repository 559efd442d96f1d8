package com.lorlalin.shared.features.brands

import androidx.lifecycle.LifecycleOwner
import app.wiring.Binder

internal class BrandListControllerBindView(
    private val view: BrandListContract,
    private val lifecycleOwner: LifecycleOwner,
    private val binding: BrandListControllerImpl,
) : (Binder) -> Unit {

    /**
     * Registers five observers, each scoped to lifecycleOwner. Events, input and brand effects go
     * to binding, and store output goes straight to view.
     */
    override fun invoke(binder: Binder) {
        with(view) {

            observe(
                lifecycleOwner,
                BrandEventObserver(
                    binding.transformer.onEvent,
                    binder,
                    binding
                )
            )

            observe(
                lifecycleOwner,
                BrandEffectForwarder(
                    binding.transformer.onEffect,
                    binder,
                    binding
                )
            )

            binding.input.observe(
                lifecycleOwner,
                BrandEventForwarder(
                    binding.transformer.onInput,
                    binder,
                    binding
                )
            )

            // Output is delivered to view rather than binding.
            binding.store.output().observe(
                lifecycleOwner,
                EffectObserver(binding.transformer.onOutput, binder, view)
            )

            binding.store.brandEffects().observe(
                lifecycleOwner,
                BrandEffectObserver(
                    binding.transformer.onBrandEffect,
                    binder,
                    binding
                )
            )
        }
    }
}

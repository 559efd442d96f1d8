package com.lorlalin.shared.features.scan_and_pay.card_settings

import androidx.lifecycle.LifecycleOwner
import app.wiring.Binder
import com.lorlalin.shared.features.scan_and_pay.card_settings.editGiftCardEffectToOutput as effectToOutput
import com.lorlalin.shared.features.scan_and_pay.card_settings.editGiftCardInputToEvent as inputToEvent
import com.lorlalin.shared.features.scan_and_pay.card_settings.editGiftCardViewEventToEvent as viewEventToEvent
import com.lorlalin.shared.features.scan_and_pay.card_settings.editGiftCardViewStateToModel as viewStateToModel

// Wires the store, the view and the input stream together through the mappers.
internal class CardSettingsBindBlock(
    private val controller: CardSettingsController,
    private val lifecycleOwner: LifecycleOwner,
    private val view: CardSettingsView
) : (Binder) -> Unit {
    override fun invoke(binder: Binder) {

        // Every observer here is bound to lifecycleOwner.
        val alertResults = controller.store.alertResults
        alertResults.observe(lifecycleOwner, AlertResultObserver(
            viewStateToModel, binder, view
        ))

        // View events go to two observers: this one maps them through viewEventToEvent via the
        // binder.
        view.observe(lifecycleOwner, ViewEffectObserver(
            viewEventToEvent, binder, controller
        ))

        // This observer passes the same view events straight to the controller.
        view.observe(lifecycleOwner, ActionResultObserver(
            controller
        ))

        controller.inputSubject.observe(lifecycleOwner, ViewStateObserver(
            inputToEvent, binder, controller
        ))

        val actions = controller.store.actions
        actions.observe(lifecycleOwner, ActionObserver(
            effectToOutput, binder, controller
        ))
    }
}

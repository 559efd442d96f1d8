/*
 * Connects card-settings streams when invoked with a binder: alert results and store actions are
 * observed and mapped through their mappers, view events go to two observers, and the controller's
 * input subject is mapped to events. Every observer is tied to the given lifecycle owner.
 */
package com.lorlalin.shared.features.scan_and_pay.card_settings

import androidx.lifecycle.LifecycleOwner
import app.wiring.Binder
import com.lorlalin.shared.features.scan_and_pay.card_settings.editGiftCardEffectToOutput
import com.lorlalin.shared.features.scan_and_pay.card_settings.editGiftCardInputToEvent
import com.lorlalin.shared.features.scan_and_pay.card_settings.editGiftCardViewEventToEvent
import com.lorlalin.shared.features.scan_and_pay.card_settings.editGiftCardViewStateToModel

// Wires the store, the view and the input stream together through the mappers.
internal class CardSettingsBindBlock(
    private val controller: CardSettingsController,
    private val lifecycleOwner: LifecycleOwner,
    private val view: CardSettingsView
) : (Binder) -> Unit {
    /**
     * Nothing is observed until this runs with a binder.
     */
    override fun invoke(binder: Binder) {

        // Alert results are mapped through editGiftCardViewStateToModel and reach the view.
        val alertResults = controller.store.alertResults
        alertResults.observe(lifecycleOwner, AlertResultObserver(
            editGiftCardViewStateToModel, binder, view
        ))

        // View events go to two observers: this one maps them through editGiftCardViewEventToEvent via the
        // binder.
        view.observe(lifecycleOwner, ViewEffectObserver(
            editGiftCardViewEventToEvent, binder, controller
        ))

        // This second observer takes only the controller, with no mapper or binder.
        view.observe(lifecycleOwner, ActionResultObserver(
            controller
        ))

        // Inputs pushed into the controller's subject are mapped through editGiftCardInputToEvent.
        controller.inputSubject.observe(lifecycleOwner, ViewStateObserver(
            editGiftCardInputToEvent, binder, controller
        ))

        val actions = controller.store.actions
        actions.observe(lifecycleOwner, ActionObserver(
            editGiftCardEffectToOutput, binder, controller
        ))
    }
}

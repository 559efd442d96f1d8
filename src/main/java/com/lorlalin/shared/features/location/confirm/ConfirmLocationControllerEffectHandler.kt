/*
 * Passed to the observer that the fragment attaches to the view model's effects, so each posted
 * effect runs through this chain once. Four kinds of effect become a dialog output, which is sent
 * to the output handler the controller holds, while a map move skips the controller and goes to
 * the view's input.
 */
package com.lorlalin.shared.features.location.confirm

import com.google.android.gms.maps.model.LatLng
import kotlin.jvm.internal.Lambda

/**
 * Turns presenter effects into controller outputs, except MoveMapEffect, which goes straight to
 * the view instead.
 */
internal class ConfirmLocationControllerEffectHandler(
    private val controller: ConfirmLocationControllerImpl,
    private val confirmLocationView: ConfirmLocationView?
) : Lambda<Unit>(1), Function1<ConfirmLocationPresenterContract.Effect?, Unit> {
    override fun invoke(effect: ConfirmLocationPresenterContract.Effect?) {
        // Effects that match no branch, and the null the view model posts for results without one, are ignored.
        if (effect is ConfirmLocationPresenterContract.Effect.ErrorEffect) {
            controller.outputProvider.outputHandler.invoke(
                ConfirmLocationDialogOutput.ShowError(
                    effect.message
                )
            )
        } else if (effect == ConfirmLocationPresenterContract.Effect.ConnectionError) {
            // A connection error becomes Cancelled, which the fragment shows as its no-internet
            // dialog.
            controller.outputProvider.outputHandler.invoke(ConfirmLocationDialogOutput.Cancelled)
        } else if (effect is ConfirmLocationPresenterContract.Effect.OnConfirmLocationEffect) {
            // ConfirmLocationOutput ends in the fragment's onLocationSelected, and
            // FindLocationOutput below ends in onLocationConfirmed.
            controller.outputProvider.outputHandler
                .invoke(ConfirmLocationDialogOutput.ConfirmLocationOutput(effect.location))
        } else if (effect is ConfirmLocationPresenterContract.Effect.OnFindLocationEffect) {
            controller.outputProvider.outputHandler
                .invoke(ConfirmLocationDialogOutput.FindLocationOutput(effect.location))
        } else if (effect is ConfirmLocationPresenterContract.Effect.MoveMapEffect) {
            // The view is null when the layout's view is not a ConfirmLocationView, and then the
            // move is dropped.
            val latLng: LatLng = effect.to
            confirmLocationView?.input?.invoke(
                ConfirmLocationView.ViewInput.MoveMapInputEvent(
                    latLng,
                    effect.zoom
                )
            )
        }
    }
}

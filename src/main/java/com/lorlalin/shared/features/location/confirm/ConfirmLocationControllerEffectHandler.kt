package com.lorlalin.shared.features.location.confirm

import com.google.android.gms.maps.model.LatLng
import kotlin.jvm.internal.Lambda

/**
 * Turns presenter effects into controller outputs, except CenterLocation, which goes straight to
 * the view instead.
 */
internal class ConfirmLocationControllerEffectHandler(
    private val controller: ConfirmLocationControllerImpl,
    private val confirmLocationView: ConfirmLocationView?
) : Lambda<Unit>(1), Function1<ConfirmLocationPresenterContract.Effect, Unit> {
    override fun invoke(effect: ConfirmLocationPresenterContract.Effect) {
        // Effects that match no branch are ignored.
        if (effect is ConfirmLocationPresenterContract.Effect.Error) {
            controller.outputProvider.outputHandler.invoke(
                ConfirmLocationController.Output.ShowError(
                    effect.message
                )
            )
        } else if (effect == ConfirmLocationPresenterContract.Effect.Dismiss) {
            controller.outputProvider.outputHandler.invoke(ConfirmLocationController.Output.Dismissed)
        } else if (effect is ConfirmLocationPresenterContract.Effect.LocationSelected) {
            controller.outputProvider.outputHandler
                .invoke(ConfirmLocationController.Output.LocationSelected(effect.location))
        } else if (effect is ConfirmLocationPresenterContract.Effect.LocationConfirmed) {
            controller.outputProvider.outputHandler
                .invoke(ConfirmLocationController.Output.LocationConfirmed(effect.location))
        } else if (effect is ConfirmLocationPresenterContract.Effect.CenterLocation) {
            val latLng: LatLng = effect.latLng
            // Skipped silently when the view is missing or exposes no input function.
            confirmLocationView?.input?.invoke(
                ConfirmLocationView.Input.CenterLocation(
                    latLng,
                    effect.zoom
                )
            )
        }
    }
}

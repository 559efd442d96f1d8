/*
 * Observes the controller's inputs and turns each Initialize into an InitEvent for the view model,
 * keeping its flow data.
 */
package com.lorlalin.shared.features.location.confirm

import kotlin.jvm.internal.Lambda

internal class ConfirmLocationControllerInitHandler(
    private val controller: ConfirmLocationControllerImpl
) : Lambda<Unit>(1), Function1<ConfirmLocationInput, Unit> {

    override fun invoke(input: ConfirmLocationInput) {
        // The when covers the sealed input in full, so a new subtype must be handled here.
        return when (input) {
            is ConfirmLocationInput.Initialize -> controller.viewModel.handleEvent(
                ConfirmLocationPresenterContract.Event.InitEvent(
                    input.flowData
                )
            )
        }
    }
}

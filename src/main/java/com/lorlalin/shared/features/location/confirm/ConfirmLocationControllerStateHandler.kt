package com.lorlalin.shared.features.location.confirm

import kotlin.jvm.internal.Lambda

internal class ConfirmLocationControllerStateHandler(
    private val confirmLocationView: ConfirmLocationView?
) : Lambda<Unit>(1), Function1<ConfirmLocationPresenterContract.ViewUpdate, Unit> {
    /**
     * Each update is rendered as a complete state; nothing happens when the layout has no confirm
     * location view.
     */
    override fun invoke(update: ConfirmLocationPresenterContract.ViewUpdate) {
        confirmLocationView?.render(
            ConfirmLocationView.State(
                update.location,
                update.available
            )
        )
    }
}

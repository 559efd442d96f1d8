/*
 * Copies the presenter's view state, location and map readiness, into the view's own state type
 * and renders it, doing nothing when the view is null.
 */
package com.lorlalin.shared.features.location.confirm

import kotlin.jvm.internal.Lambda

internal class ConfirmLocationControllerStateHandler(
    private val confirmLocationView: ConfirmLocationView?
) : Lambda<Unit>(1), Function1<ConfirmLocationPresenterContract.ViewState, Unit> {
    override fun invoke(update: ConfirmLocationPresenterContract.ViewState) {
        confirmLocationView?.render(
            ConfirmLocationView.ViewState(
                update.location,
                update.isMapReady
            )
        )
    }
}

/*
 * Given a Binder, asks it to render the stored UI state model on the order-history view through
 * renderModel.
 */
package com.lorlalin.shared.features.history.contracts

import kotlin.jvm.internal.Lambda
import app.wiring.Binder

internal class StateToUiModelBinderLambda(
    private val state: OrderHistoryMviView.StateModel,
    private val view: OrderHistoryMviView
) : Lambda<Unit>(1), (Binder) -> Unit {

    override fun invoke(p1: Binder) {
        p1.renderModel(state, view)
    }
}

/*
 * A one-argument function that, given a Binder, passes the stored output and the dependencies'
 * output sink to its sendOutput.
 */
package com.lorlalin.shared.features.history.contracts

import kotlin.jvm.internal.Lambda
import app.wiring.Binder

internal class EffectsObserverBinderLambda(
    private val output: HistoryFlow.Output,
    private val dependencies: HistoryFlow.Dependencies
) : Lambda<Unit>(1), (Binder) -> Unit {

    override fun invoke(p1: Binder) {
        p1.sendOutput(output, dependencies.output)
    }
}

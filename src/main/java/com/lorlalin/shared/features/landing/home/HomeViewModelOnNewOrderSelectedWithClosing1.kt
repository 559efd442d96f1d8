/*
 * A no-argument callback that resets the stored order state to 0 in preferences on each call.
 */
package com.lorlalin.shared.features.landing.home

import app.functions.NoArgFunction

internal class HomeViewModelOnNewOrderSelectedWithClosing1(
    private val viewModel: HomeViewModel,
) : NoArgFunction {
    override fun invoke(): Any? {
        viewModel.appSettings.preferences().setOrderState(0)
        return Unit
    }
}

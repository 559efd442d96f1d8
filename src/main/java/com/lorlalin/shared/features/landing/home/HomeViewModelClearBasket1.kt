/*
 * A shared no-argument callback that does nothing and returns Unit when invoked.
 */
package com.lorlalin.shared.features.landing.home

import app.functions.NoArgFunction

internal class HomeViewModelClearBasket1 : NoArgFunction {
    override fun invoke(): Any? = Unit

    companion object {
        val instance = HomeViewModelClearBasket1()
    }
}

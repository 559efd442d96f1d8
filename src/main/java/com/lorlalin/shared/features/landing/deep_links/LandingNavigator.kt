/*
 * Declares the landing navigator contract: reset, listener registration, and building header state
 * and footer effects from results.
 */
package com.lorlalin.shared.features.landing.deep_links

import app.api2.Result2

interface LandingNavigator {
    fun reset()
    fun setListener(listener: DeepLinkEvent)
    fun createHeader(result: Result2<*>): ViewState
    fun createFooter(result: Result2<*>): DeepLinkEffect
}

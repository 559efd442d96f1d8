/*
 * Wraps one ViewState so it can be passed on as a single value.
 */
package com.lorlalin.shared.features.landing.deep_links

data class UpdateViewState(val viewState: ViewState)

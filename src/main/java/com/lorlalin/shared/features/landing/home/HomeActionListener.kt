/*
 * Contract with a single method, runAfterDismiss, which takes an action to run.
 */
package com.lorlalin.shared.features.landing.home

interface HomeActionListener {
    fun runAfterDismiss(action: () -> Unit)
}

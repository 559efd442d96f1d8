/*
 * Functional interface for a no-argument action, so a Kotlin lambda can be passed as one.
 */
package com.lorlalin.shared.presentation

fun interface Runnable_Action {
    fun run()
}

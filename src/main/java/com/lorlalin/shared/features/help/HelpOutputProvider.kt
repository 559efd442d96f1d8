/*
 * Supplies the callback that EffectObserver passes HelpEffects to.
 */
package com.lorlalin.shared.features.help

interface HelpOutputProvider {
    val output: (HelpEffect) -> Unit
}

/*
 * Holds a text, the words to highlight in it, a highlight flag and a callbacks object, and builds
 * an uppercase copy of the text once, using the default locale.
 */
package com.lorlalin.shared.features.order.details.view

import app.callbacks.ActionCallbacks
import java.util.Locale

data class DynamicSpanContainer(
    @JvmField val fullText: String,
    @JvmField val highlightWords: Collection<String>,
    @JvmField val shouldHighlight: Boolean,
    @JvmField val iconProvider: ActionCallbacks,
) {
    @JvmField
    val fullTextUpper: String = fullText.uppercase(Locale.getDefault())
}

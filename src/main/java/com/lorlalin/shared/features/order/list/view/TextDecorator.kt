package com.lorlalin.shared.features.order.list.view

import android.widget.TextView
import app.ui.injection.FeatureComponent

/**
 * Decorates a label with its text (the menu list's location hours). The feature modules hand it out.
 */
fun interface TextDecorator {
    fun decorate(view: TextView, text: CharSequence?)
}

fun Array<out FeatureComponent>.textDecorator(): TextDecorator =
    filterIsInstance<TextDecorator>().firstOrNull() ?: TextDecorator { view, text -> view.text = text }

package com.lorlalin.shared.util

import android.content.res.Resources
import android.view.View
import com.lorlalin.shared.data.ui.Amount

// The argument forms of the view, string and amount helpers, as the checkout and receipt rows
// call them (setVisibilityOr(view, ...), appendComputed(text, ...)).

fun setGone(view: View) = view.setGone()

fun setOnClickListener(view: View, listener: () -> Unit) = view.setOnClickAction(listener)

@JvmName("setOnClickListenerOn")
fun View.setOnClickListener(listener: () -> Unit) = setOnClickAction(listener)

fun appendComputed(text: CharSequence?, condition: Boolean, l: (String) -> String) =
    text.toString().appendComputed(condition, l)

fun unboxOrZero(value: Double?) = value.unboxOrZero()

fun formatMealsAndMoneyAmount(resources: Resources, meals: Amount?, money: Amount?) =
    SharedUtils.formatMealsAndMoneyAmount(resources, meals, money)

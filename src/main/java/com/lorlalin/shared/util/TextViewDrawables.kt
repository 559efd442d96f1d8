package com.lorlalin.shared.util

import android.widget.TextView

/** Puts the icon after the text (the meal-plan mark on prices); null clears it. */
fun TextView.drawableEnd(drawableRes: Int?) =
    setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, drawableRes ?: 0, 0)

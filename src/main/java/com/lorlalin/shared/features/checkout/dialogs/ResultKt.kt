package com.lorlalin.shared.features.checkout.dialogs

import com.lorlalin.orderon.R

/** The styleable attribute sets that custom views read by index. */
object ResultKt {
    val WTMoneyAmountSelectorTab: IntArray = R.styleable.WTMoneyAmountSelectorTab
    val graphicResourceViewAttrs: IntArray = R.styleable.GraphicResourceView
    val errorViewAttrs: IntArray = R.styleable.ErrorViewImpl
    val toolbarSimpleStyleable: IntArray = R.styleable.ToolbarSimple
    val extendedChipGroupAttrs: IntArray = R.styleable.ExtendedChipGroup
    val allergyPreferenceItemAttrs: IntArray = R.styleable.AllergyPreferenceItemView
    val menuItemModificationViewAttrs: IntArray = R.styleable.MenuItemModificationView
    val themeAttrs: IntArray = R.styleable.ThemeAdapterMaterialTheme
}

/** An amount kept within the accepted range (the amount selector's minimum). */
fun Double.clampAmount(lowerLimit: Double, upperLimit: Double): Double = coerceIn(lowerLimit, upperLimit)

/** The FreedomPay screen's constant view state (its state lives in the web page). */
val defaultViewState: Any = Unit

/*
 * Defines parcelable session parameters for a basket, holding the menus checked in a filter, with
 * a default data class whose generated copy overrides the interface's copy.
 */
package com.lorlalin.shared.data.basket

import android.os.Parcel
import android.os.Parcelable
import com.lorlalin.shared.data.ui.MenuFilterWrapper
import kotlinx.parcelize.Parcelize

interface BasketSessionParams : Parcelable {
    val filterCheckedMenus: List<MenuFilterWrapper>?

    fun copy(
        filterCheckedMenus: List<MenuFilterWrapper>?
    ): DefaultSessionParams

    /**
     * The suppression lets the generated copy, which has a default argument, override the
     * interface's copy.
     */
    @Suppress("DATA_CLASS_OVERRIDE_DEFAULT_VALUES")
    @Parcelize
    data class DefaultSessionParams(override val filterCheckedMenus: List<MenuFilterWrapper>? = null) : BasketSessionParams
}

/*
 * Contract for the multi-menu tab bar view: toolbar title and icon, back, title and allergy
 * callbacks, the menu list, and tab selection.
 */
package com.lorlalin.shared.features.order.list.view

import kotlin.Function0
import kotlin.Unit
import com.lorlalin.shared.data.ui.Menu

interface MenuTabBarView : MenuView {
    val currentMenu: Menu?
    fun setCurrentGroupId(groupId: Int)
    fun setTitleClickListener(listener: Function0<Unit>?)
    fun setAllergyIcon(iconRes: Int?)
    fun setAllergyIconClickListener(listener: Function0<Unit>?)
    fun setMenus(menus: List<Menu>)
    fun selectTab(groupId: Int?, menuId: Int?)
    fun setOnTabChangeListener(listener: OnTabChangeListener?)

    /**
     * Reports the group and menu ids of a tab change; either id may be null.
     */
    fun interface OnTabChangeListener {
        fun onTabChanged(
            groupId: Int?, menuId: Int?
        )
    }

    fun setToolbarTitle(title: CharSequence?)

    fun setBackNavigationClickListener(listener: Function0<Unit>?)
}

/*
 * Mirrors the allergy flags of ToolbarMenuListView.Model onto the toolbar: the allergy icon in
 * menuTabBar and an open or dismiss call on eventSink2. render keeps the last (hasAllergies,
 * displayAllergies) pair and acts only on a differing pair.
 */
package com.lorlalin.shared.features.order.list.view

import com.lorlalin.orderon.R
import com.lorlalin.shared.features.order.list.view.ToolbarMenuListView.MultiMenuToolbar
import app.viewmodel.StateRenderer

class MultiMenuToolbarRenderer(private val toolbar: MultiMenuToolbar) :
    StateRenderer<ToolbarMenuListView.Model> {
    private var lastState: Pair<Boolean?, Boolean?>? = null

    override fun render(state: ToolbarMenuListView.Model) {
        val hasAllergies = state.hasAllergies
        val displayAllergies = state.displayAllergies
        val pair = Pair(hasAllergies, displayAllergies)
        val lastState = lastState
        this.lastState = pair
        // Only update the toolbar when the allergy state actually changed
        if (lastState == null || pair != lastState) {
            // Both flags must be non-null by this point, because a null fails the cast.
            val hasAllergies2 = pair.first as Boolean
            val displayAllergies2 = pair.second as Boolean
            // Example: rendering (true, true), then (true, true), then (false, true) first opens
            // and sets the active icon, then does nothing, then dismisses and sets the plain icon.
            // When displayAllergies is false, the icon is cleared and eventSink2 is not called.
            if (displayAllergies2) {
                val intRef2: Int
                if (hasAllergies2) {
                    toolbar.eventSink2.open()
                    intRef2 = R.drawable.ic_allergens_active
                } else {
                    toolbar.eventSink2.dismiss()
                    intRef2 = R.drawable.ic_allergens
                }
                val menuTabBar = toolbar.menuTabBar
                if (menuTabBar != null) {
                    menuTabBar.setAllergyIcon(intRef2)
                }
            } else {
                val menuTabBar2 = toolbar.menuTabBar
                if (menuTabBar2 != null) {
                    menuTabBar2.setAllergyIcon(null)
                }
            }
        }
    }
}

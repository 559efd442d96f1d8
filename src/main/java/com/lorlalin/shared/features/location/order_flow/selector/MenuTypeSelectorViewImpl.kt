/*
 * A ConstraintLayout that inflates a tab layout of menu types and tags each tab with its index. It
 * reports selections through stateData, which callers subscribe to with observe. Input events
 * reach selectTab, and selecting a tab fires MenuTabSelectionListener, so a selection made in code
 * emits the same effect as a tap. render shows or hides the delivery tab and collapses the whole
 * view when one tab or none is left visible. selectedOrderFlow reads the selected tab's tag back
 * into a selection.
 */
package com.lorlalin.shared.features.location.order_flow.selector

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.children
import androidx.core.view.isVisible
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.google.android.material.tabs.TabLayout
import com.lorlalin.orderon.R
import com.lorlalin.shared.util.SingleEventLiveData
import com.lorlalin.shared.util.setGone
import com.lorlalin.shared.util.setVisible
import com.lorlalin.shared.util.setVisibilityMaybeGone

class MenuTypeSelectorViewImpl(context: Context, attrs: AttributeSet) :
    ConstraintLayout(context, attrs, 0),
    MenuTypeSelectorView {

    override val input: (MenuTypeSelectorView.MenuTypeSelectorEvent) -> Unit = ::handleInputEvent

    lateinit var tabLayout: TabLayout

    init {
        // tabLayout must be assigned first, because tabLayoutViewChildren and the tagging below
        // read it.
        tabLayout = inflate(
            context,
            R.layout.view_menu_type_selector,
            this
        ).findViewById(com.lorlalin.orderon.R.id.menu_type_selector_tab_layout)

        // Each tab is tagged with its menu type index (0 pick-up, 1 delivery, 2 curbside)
        tabLayoutViewChildren.forEachIndexed { i: Int, t: View ->
                when (i) {
                    0 -> tabLayout.getTabAt(i)?.tag = 0
                    1 -> tabLayout.getTabAt(i)?.tag = 1
                    2 -> tabLayout.getTabAt(i)?.tag = 2
                } }

        tabLayout.addOnTabSelectedListener(MenuTabSelectionListener(this))
    }

    private val tabLayoutViewChildren: Sequence<View>
        get() {
            // The first child of the TabLayout is cast to the ViewGroup that holds the tab views,
            // so child index i matches getTabAt(i). If that child is not a ViewGroup, the cast
            // throws.
            val slidingTabStrip = tabLayout.getChildAt(0) as ViewGroup
            return slidingTabStrip.children
        }

    private fun selectTab(tab: Int) {
        // This finds the tab whose tag equals the argument, then selects the tab at that same
        // position; it relies on tags matching positions. For example, selectTab(1) while position
        // 0 is selected calls getTabAt(1).select(), and the listener emits DELIVERY_SELECTION.
        tabLayoutViewChildren.forEachIndexed { i: Int, t: View ->
            if (tabLayout.getTabAt(i)?.tag is Int && tabLayout.getTabAt(i)?.tag as Int == tab) {
                // This guard skips selecting a tab that is already selected, which would otherwise
                // count as a reselect.
                if (tabLayout.selectedTabPosition != tab)
                    tabLayout.getTabAt(tab)?.select()
            }}
    }

    override fun render(state: MenuTypeSelectorView.MenuTypeSelectorState) {
        // Only the tab tagged 1 (delivery) has its visibility driven by state; the pick-up and
        // curbside tabs are left as they are.
        tabLayoutViewChildren.forEachIndexed { i: Int, t: View ->
            when (tabLayout.getTabAt(i)?.tag) {
                1 -> t.setVisibilityMaybeGone(state.isDeliveryEnabled)
            } }

        // Example: with three tabs and delivery disabled, two remain visible and the view stays
        // shown. If only one tab were visible, the whole selector would be hidden.
        val visibleChildrenCount = tabLayoutViewChildren.filter { it.isVisible }.count()
        if (visibleChildrenCount > 1) {
            this.setVisible()
        } else {
            this.setGone()
        }
    }

    /**
     * Events other than SelectMenuTypeEvent, and unmatched selections, are ignored.
     */
    private fun handleInputEvent(event: MenuTypeSelectorView.MenuTypeSelectorEvent) {
        when (event) {
            is MenuTypeSelectorView.MenuTypeSelectorEvent.SelectMenuTypeEvent -> when(event.menuTypeSelection) {
                MenuTypeSelectorView.MenuTypeSelectorSelection.PICK_UP_SELECTION -> selectTab(0)
                MenuTypeSelectorView.MenuTypeSelectorSelection.DELIVERY_SELECTION -> selectTab(1)
                MenuTypeSelectorView.MenuTypeSelectorSelection.CURBSIDE_SELECTION -> selectTab(2)
                else -> {}
            }
            else -> {}
        }
    }

    /**
     * If nothing is selected, selectedTabPosition is -1, getTabAt returns null and this throws. An
     * unknown tag throws as well.
     */
    override val selectedOrderFlow: MenuTypeSelectorView.MenuTypeSelectorSelection
        get() = when (tabLayout.getTabAt(tabLayout.selectedTabPosition)?.tag) {
            0 -> MenuTypeSelectorView.MenuTypeSelectorSelection.PICK_UP_SELECTION
            1 -> MenuTypeSelectorView.MenuTypeSelectorSelection.DELIVERY_SELECTION
            2 -> MenuTypeSelectorView.MenuTypeSelectorSelection.CURBSIDE_SELECTION
            else -> throw IllegalStateException("Invalid Tab position")
        }

    /**
     * MenuTabSelectionListener writes here, and observe exposes it to lifecycle-bound observers.
     */
    val stateData: SingleEventLiveData<MenuTypeSelectorView.MenuTypeSelectorEffect> = SingleEventLiveData()

    override fun observe(
        owner: LifecycleOwner,
        observer: Observer<MenuTypeSelectorView.MenuTypeSelectorEffect>
    ) {
        stateData.observe(owner, observer)
    }

    companion object {
        const val DEFAULT_TAB = 0
    }
}

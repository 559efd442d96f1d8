/*
 * Shows an app bar that lets the user page through a list of menus and pick one of the current
 * menu's item groups as a tab. The chosen menu and group are kept only as ids in selectedMenuId
 * and selectedGroupId. setMenus, selectTab and the title and arrow clicks all feed into selectMenu
 * or updateHeaderAndNavigation, which rebuild the header, arrows and tabs from those ids. Each tab
 * carries its group id as its tag, and that tag is how the selected group is matched back to a
 * tab. Callers set the toolbar title, allergy icon, back arrow and rotating discount texts
 * directly.
 */
package com.lorlalin.shared.features.order.list.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.transition.Fade
import androidx.transition.Slide
import androidx.transition.TransitionManager
import androidx.transition.TransitionSet
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.tabs.TabLayout
import com.lorlalin.orderon.R
import com.lorlalin.shared.data.ui.Discount
import com.lorlalin.shared.data.ui.Menu
import com.lorlalin.shared.presentation.widget.FadingTextView
import com.lorlalin.shared.util.isVisible
import com.lorlalin.shared.util.onClick
import com.lorlalin.shared.util.setInvisible
import com.lorlalin.shared.util.setVisibilityOr
import com.lorlalin.shared.util.setVisible

private const val DEFAULT_INDEX = 0

class MutiMenuTabBarImpl(context: Context, attrs: AttributeSet?) :
        AppBarLayout(context, attrs, R.attr.appBarLayoutStyle),
        MenuTabBarView {

    private var menus: List<Menu> = emptyList()

    var selectedMenuId: Int? = null
    var selectedGroupId: Int? = null

    var tabChangeListener: MenuTabBarView.OnTabChangeListener? = null

    private val backArrow: View?
    private val titleView: TextView?
    private val allergenIcon: ImageView?
    private val menuSwitcher: ViewGroup?
    private val nextButton: View?
    private val prevButton: View?
    private val menuTitleView: TextView?
    private val tabLayout: TabLayout?
    private val tabsDivider: View?
    private val discountsView: FadingTextView?

    init {

        View.inflate(context, R.layout.view_multi_menu_tab_bar, this)

        backArrow = findViewById(R.id.back_arrow)
        titleView = findViewById(R.id.title)
        allergenIcon = findViewById(R.id.allergen)
        menuSwitcher = findViewById(R.id.menu_switcher)
        nextButton = findViewById(R.id.btn_menu_next)
        prevButton = findViewById(R.id.btn_menu_prev)
        menuTitleView = findViewById(R.id.menu_title)
        tabLayout = findViewById(R.id.tabs)
        tabsDivider = findViewById(R.id.tabs_divider)
        discountsView = findViewById(R.id.discounts)


        tabLayout?.addOnTabSelectedListener(TabSelectionListener(this))

        // Tapping the menu name jumps back to the current menu's first group, rebuilds the tabs
        // and reports the menu with a null group. It does nothing while no menu is selected.
        menuTitleView?.onClick {
            menus.firstOrNull { it.id == selectedMenuId }
                    ?.run {
                        selectedGroupId = menuItemGroups.firstOrNull()?.id
                        selectMenu(this)
                        tabChangeListener?.onTabChanged(selectedMenuId, null)
                    }
        }
        // With no selection, indexOfFirst gives -1, and -1 < size - 1 selects menus[0] whenever
        // the list is not empty. On the last menu the test fails and the tap is ignored.
        nextButton?.setOnClickListener {
            menus.indexOfFirst { it.id == selectedMenuId }
                    .also {
                        if (it < menus.size - 1) {
                            menus[it + 1].run {
                                selectedMenuId = id
                                selectedGroupId = menuItemGroups.firstOrNull()?.id
                                selectMenu(this)
                            }
                        }
                    }
        }
        // With no selection the index is -1, which fails the > 0 test, so nothing happens. On the
        // first menu the tap is ignored as well.
        prevButton?.setOnClickListener {
            menus.indexOfFirst { it.id == selectedMenuId }
                    .also {
                        if (it > DEFAULT_INDEX) {
                            menus[it - 1].run {
                                selectedMenuId = id
                                selectedGroupId = menuItemGroups.firstOrNull()?.id
                                selectMenu(this)
                            }
                        }
                    }
        }
    }


    /**
     * A null icon hides the view and clears its drawable, while a resource id shows it.
     */
    override fun setAllergyIcon(icon: Int?) {
        allergenIcon?.apply {
            icon?.let {
                setImageResource(icon)
                setVisible()
            } ?: setInvisible()
                    .also { setImageDrawable(null) }
        }
    }

    override fun setAllergyIconClickListener(listener: (() -> Unit)?) {
        allergenIcon?.onClick {
            listener?.invoke()
        }
    }

    override fun setBackNavigationClickListener(listener: (() -> Unit)?) {
        backArrow?.onClick {
            listener?.invoke()
        }
    }


    override fun setCurrentGroupId(groupId: Int) {
        selectedGroupId = groupId
    }

    /**
     * The old selection survives only if its id is still in the new list. For example, if menu 5
     * was selected and the new ids are [3, 4], selectedMenuId becomes null and selectMenu(null)
     * shows the plain title and empties the tabs.
     */
    override fun setMenus(menus: List<Menu>) {
        this.menus = menus
        selectedMenuId = menus.firstOrNull { it.id == selectedMenuId }?.id
        selectMenu(menus.firstOrNull { it.id == selectedMenuId })
    }


    override fun setOnTabChangeListener(listener: MenuTabBarView.OnTabChangeListener?) {
        tabChangeListener = listener
    }

    override fun setTitleClickListener(listener: (() -> Unit)?) {
        titleView?.onClick {
            listener?.invoke()
        }
    }

    override fun setToolbarTitle(title: CharSequence?) {
        titleView?.text = title
    }

    /**
     * Texts are only replaced when the list is not empty, so an empty list leaves the old texts in
     * place while the view is hidden.
     */
    override fun setDiscounts(discounts: List<Discount>) {
        if (discounts.isNotEmpty())
            discountsView?.setTexts(discounts.map { it.description }.toTypedArray())
        discountsView?.run { setVisibilityOr(View.GONE, discounts.isNotEmpty()) }
    }

    /**
     * The same menu only refreshes its header and animates a tab change when the group differs. A
     * different menu starts a transition and rebuilds everything. When menuId is unknown and
     * nothing is selected, both ids are null, so the first branch runs.
     */
    override fun selectTab(menuId: Int?, groupId: Int?) {
        val menu = menus.firstOrNull { it.id == menuId }

        if (menu?.id == selectedMenuId) {
            updateHeaderAndNavigation(menu)

            val group = menu?.menuItemGroups?.firstOrNull { it.id == groupId }
            // An unknown groupId makes group null, so selection is cleared and scrollToSelectedTab
            // deselects all tabs.
            if (group?.id != selectedGroupId) {
                beginTransition()
                selectedGroupId = group?.id
                scrollToSelectedTab()
            }
        } else {

            beginTransition()
            selectedMenuId = menu?.id
            selectMenu(menu)
        }
    }

    override val currentMenu: Menu? get() {
        return menus.firstOrNull { it.id == selectedMenuId }
    }

    /**
     * Returns 0 when the view is missing or not visible. Otherwise it returns the height from the
     * view's last measure.
     */
    override val discountsHeight: Int get() {
        return discountsView?.run {
            if (isVisible()) {
                measuredHeight
            } else {
                0
            }

        } ?: 0
    }


    /**
     * The matching tab is selected in a post so it runs after the tabs just added are laid out.
     * Only the first tab whose tag equals selectedGroupId is used.
     */
    private fun scrollToSelectedTab() {
        tabLayout?.run {
            for (i in 0 until tabCount) {
                val tab = getTabAt(i)
                if (tab?.tag as? Int == selectedGroupId) {
                    post { selectTab(tab) }
                    return
                }
            }
            // No tab matches the selected group, so clear the selection
            selectTab(null, true)
        }
    }


    /**
     * With a menu, the switcher with its name and arrows replaces the toolbar title; with null,
     * the title shows instead.
     */
    private fun updateHeaderAndNavigation(menu: Menu?) {
        menuSwitcher?.setVisibilityOr(View.GONE, menu != null)
        titleView?.setVisibilityOr(View.GONE, menu == null)

        menu?.apply {
            menuTitleView?.text = name
        }

        // currentIndex is -1 for a null menu, which hides the previous arrow.
        val currentIndex = menus.indexOfFirst { it.id == menu?.id }
        prevButton?.setVisibilityOr(View.GONE, currentIndex > DEFAULT_INDEX)
        nextButton?.setVisibilityOr(View.GONE, currentIndex < menus.lastIndex)
    }

    /**
     * The group selection is kept only if it exists in this menu's groups, otherwise it becomes
     * null.
     */
    private fun selectMenu(menu: Menu?) {
        updateHeaderAndNavigation(menu)

        val list = menu?.menuItemGroups ?: emptyList()
        val group = list.firstOrNull { it.id == selectedGroupId }
        selectedGroupId = group?.id

        tabLayout?.apply {
            removeAllTabs()
            list.forEach { menuItemGroup ->
                newTab().apply {
                    text = menuItemGroup.name
                    tag = menuItemGroup.id
                    // The false argument keeps adding a tab from selecting it; selection happens
                    // only through scrollToSelectedTab.
                    addTab(this, false)
                }
            }
            scrollToSelectedTab()
            // The tab row and its divider are hidden when the menu has one group or none.
            setVisibilityOr(View.GONE, list.size > 1)
        }
        tabsDivider?.setVisibilityOr(View.GONE, list.size > 1)
    }

    /**
     * This must run before the visibility changes it should animate. It slides the menu switcher
     * from the top and fades the title.
     */
    private fun beginTransition() {
        TransitionManager.beginDelayedTransition(
                this,
                TransitionSet()
                        .apply {
                            addTransition(Slide(Gravity.TOP).addTarget(R.id.menu_switcher))
                            addTransition(Fade().addTarget(R.id.title))
                        })
    }


}

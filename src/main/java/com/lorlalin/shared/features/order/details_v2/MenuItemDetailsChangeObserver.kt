/*
 * Renders a menu item details view state onto the toolbar and the fragment's views each time the
 * observed LiveData emits. The observer casts the emitted value to ViewState and hands it to
 * renderV2. renderV2 picks the toolbar title and left icon and stores the item name on the
 * fragment for later toolbar updates. It then renders the modification and combo views through the
 * transformer's mappers. Last, it reacts to the first banner only when that banner differs from
 * the one the fragment last recorded.
 */
package com.lorlalin.shared.features.order.details_v2

import androidx.annotation.DrawableRes
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.Observer
import com.lorlalin.orderon.R
import app.banner.BannerActionListener
import app.banner.BannerType
import com.lorlalin.shared.features.order.details.ViewState
import com.lorlalin.shared.features.toolbar.ToolbarView

class MenuItemDetailsChangeObserver(
    private val toolbar: ToolbarView.ToolbarViewImpl,
    private val fragment: MenuItemDetailsFragmentPlainV2
) : Observer<Any?> {

    override fun onChanged(view: Any?) {
        // Re-executed whenever our subscribed LiveData changes.
        toolbar.renderV2(fragment, view as ViewState?)
    }

}


fun ToolbarView.ToolbarViewImpl.renderV2(fragment: MenuItemDetailsFragmentPlainV2, value: ViewState?) {

    val transformer = fragment.transformer
    // The observed LiveData must not emit null, because the value is forced non-null here and a
    // null throws.
    val viewState = value!!
    val isDirty = fragment.isDirty

    val context = transformer.context

    val item = viewState.itemDetails
    val showCombo = viewState.showCombo

    // Combo mode takes precedence: showCombo true gives the combo title even when isDirty.
    // Otherwise a scrolled view shows the item name, or empty text when there is no item, and an
    // unscrolled view shows the customize text.
    val title = if (showCombo)
        context.resources.getString(R.string.mgn_item_modification_customize_combo)
    else if (isDirty)
        item?.name ?: ""
    else
        context.resources.getString(R.string.mgn_item_modification_customize)

    @DrawableRes
    val icon = if (showCombo)
        R.drawable.ic_close_24dp
    else
        R.drawable.ic_toolbar_arrow_back_24dp

    val leftIcon = ResourcesCompat.getDrawable(context.resources, icon, transformer.theme)

    val toolbarModel = ToolbarView.Model(
        titleMsg = title,
        customDrawable = leftIcon
    )

    // Update toolbar layout
    render(toolbarModel)

    // Keep this stored should we need to update it
    fragment.pendingText = item?.name ?: ""

    val binding = fragment.binding

    val modificationView = binding.itemModification

    // Render view model for modification view
    modificationView?.render(transformer.modificationViewModelMapper(viewState))

    val itemCombo = binding.itemCombo

    // Show hide
    itemCombo?.setVisibility(showCombo)

    // The combo mapper runs only in combo mode, so a hidden combo view keeps whatever it last
    // rendered.
    if (showCombo) {

        val comboView = binding.itemCombo

        // Render view model for combo view item
        comboView?.render(transformer.comboViewModelMapper(viewState))
    }

    // Work out the banner
    val activeBanner = viewState.banners?.firstOrNull()

    // Banner handling runs only when the first banner differs from the one remembered on the
    // fragment. Re-renders with an unchanged banner, including null after null, do nothing here.
    if (activeBanner != fragment.pendingBannerType) {

        // Remember the banner type
        fragment.pendingBannerType = activeBanner

        // Check for item eligibility to meal plan
        val isEligibleMealPlanFlag = item?.run {
            // This is true only when there is exactly one price and it carries the meal plan flag.
            // No item, no prices or two prices all give false.
            prices.size == 1 && prices.firstOrNull()?.isEligibleForMealPlanFlag ?: false
        } ?: false

        // For an eligible item that has a meal balance state, that state is shown in place of
        // whatever the banner type is.
        if (isEligibleMealPlanFlag && viewState.mealBalanceState != null) {

            fragment.handleItemState(viewState.mealBalanceState)

        }
        else if (activeBanner is BannerType.Closed.Scheduled) {

            // Do nothing
        }
        else if (activeBanner == BannerType.Closed.Permanent) {

            fragment.showStateBanner(
                stateBanner = activeBanner as BannerType.Closed.Permanent,
                restaurantTimeZone = null,
                staffNote = null
            )
        }
        else if (activeBanner is BannerType.Closed.ClosedMode) {

            // Closed-mode banners are passed to the banner action listener together with the
            // screen's location and pre-order setting.
            BannerActionListener.handle(
                fragment,
                editBannerType = activeBanner,
                location = viewState.location,
                preOrderEnabled = viewState.preorderEnabled
            )
        }

        else if (activeBanner == BannerType.Closed.Hidden) {

            // Do nothing
        }
        // No banner, make sure it is hidden
        else if (activeBanner == null) {
            fragment.bannerDelegate.hideBanner()
        }
    }
}

/*
 * Turns a menu-item details ViewState into the ModifierDetailsView.Model the screen renders, with
 * one lambda for a plain item and one for the combo upsell step. Both read the item's price list
 * for the calorie range and the label of a free size, map the store's button state to a button
 * title and to the view-only and customize flags, and take allergy rows from buildAllergyItems.
 * Only the plain-item lambda adds price and points ranges, allergen text, dietary badges and a
 * total that may be shown in points. Callers reach the two lambdas through
 * modificationViewModelMapper and comboViewModelMapper.
 */
package com.lorlalin.shared.features.order.details_v2

import util.AvailabilityUtil
import android.content.Context
import android.content.res.Resources
import com.lorlalin.orderon.R
import com.lorlalin.shared.app.settings.AppSettings
import com.lorlalin.shared.data.ui.Level
import com.lorlalin.shared.data.ui.MenuItemDetail
import com.lorlalin.shared.features.order.details.MenuItemDetailsStore
import com.lorlalin.shared.features.order.details.ViewState
import com.lorlalin.shared.features.order.details.view.DynamicSpanContainer
import com.lorlalin.shared.features.order.list.view.AllergyItem
import com.lorlalin.shared.features.order.list.view.OrderListItemView
import com.lorlalin.shared.util.LocalizedMeasureFormatter
import com.lorlalin.shared.util.NumberFormatUtils
import com.lorlalin.shared.util.PriceFormatter
import dietary.DietaryIconProvider
import app.callbacks.ActionCallbacks

/**
 * Context supplies every string, and dietaryRepository is handed only to the allergen span
 * container. priceFormatter must be a LocalizedMeasureFormatter, because both lambdas cast it to
 * one and the cast throws ClassCastException otherwise.
 */
class MenuItemDetailsTransformerNew(
    val theme: Resources.Theme,
    val dietaryRepository: ActionCallbacks,
    val dietaryBadgeProvider: DietaryIconProvider,
    val context: Context,
    val settings: AppSettings,
    val priceFormatter: PriceFormatter
) {

    /**
     * Combo step: name and description are the fixed upsell title and subtitle rather than the
     * item's own, isCombo is true, and the total is the calculated item price in currency with no
     * points path. Calories span all prices, so calCounts [-1, 250] give (0, 250), all -1 give (0,
     * 0), and an empty or missing list gives (0, 0).
     */
    val menuItemDetailsStoreToItemComboModificationViewModel: (ViewState) -> ModifierDetailsView.Model =
        { state ->
            settings.isRedeemPointsAvailable()
            val details = state.itemDetails
            val minCalories = details?.prices?.map { it.calCount }?.minOrNull() ?: 0
            settings.isRedeemPointsAvailable()
            val maxCalories = details?.prices?.map { it.calCount }?.maxOrNull() ?: 0
            // -1 stands for an unknown calorie count
            val calorieModel = Pair(
                minCalories.takeIf { it != -1 } ?: 0,
                maxCalories.takeIf { it != -1 } ?: 0
            )
            settings.isRedeemPointsAvailable()
            val isDineIn = state.location?.displayCalories() ?: false
            priceFormatter.formatNumberInCurrency(state.totalComboPrice, null)
            settings.isRedeemPointsAvailable()
            val prices = details?.prices
            // Label shown for a price that costs nothing
            val zeroPriceLabel = if (prices != null) {
                // The first price is read only in the single-price branch.
                val firstPrice = prices.firstOrNull()
                // An empty price list reaches else and gives null.
                when {
                    // For example, [(0.0, "Regular")] gives "Regular", while [(0.0, "")] and
                    // [(1.5, "Regular")] both give null.
                    prices.size == 1 ->
                        firstPrice?.takeIf { it.amount == 0.0 }?.size?.takeIf { it.isNotEmpty() }
                    prices.size > 1 ->
                        if (prices.any { it.amount == 0.0 }) {
                            // This takes the first non-empty label among the free prices. For
                            // example, [(4.0, "Small"), (0.0, "")] yields null.
                            prices.firstOrNull { it.amount == 0.0 && it.size.isNotEmpty() }?.size
                        } else {
                            // No free price, so no label even when sizes are named.
                            null
                        }
                    else -> null
                }
            } else {
                // No item details yet, so no label.
                null
            }

            val buttonState = state.buttonState
            val action = if (buttonState == MenuItemDetailsStore.ButtonState.FOR_CUSTOMIZE) {
                // The customize state saves changes; every other state, view-only ones included,
                // shows the make-combo title.
                context.getString(R.string.mgn_item_modification_save_changes)
            } else {
                context.getString(R.string.mgn_combo_upsells_make_combo_button)
            }

            val title =
                context.resources.getString(R.string.mgn_combo_upsells_title)
            val subtitle = context.resources.getString(R.string.mgn_combo_upsells_navigation_subtitle)
            val formatter = priceFormatter
            settings.isRedeemPointsAvailable()
            val price = (formatter as LocalizedMeasureFormatter)
                .formatNumberInCurrency(state.calculatedOrderItem?.price, null)

            val isViewOnly = buttonState == MenuItemDetailsStore.ButtonState.VIEW_ONLY ||
                buttonState == MenuItemDetailsStore.ButtonState.NO_MEAL_BALANCE
            val allergyItems = buildAllergyItems(state, details)
            val banner = state.banners.firstOrNull()
            settings.isRedeemPointsAvailable()

            ModifierDetailsView.Model(
                itemDetails = state.itemDetails,
                rootNode = state.rootNodeCombo,
                tree = state.tree,
                name = title,
                description = subtitle,
                selection = state.selectionCombo,
                errors = state.errorsCombo,
                isCombo = true,
                isLoading = state.isLoading,
                labelPriceSize = zeroPriceLabel,
                caloriesRange = calorieModel,
                isDisplayCalories = isDineIn,
                addButtonTitle = action,
                isViewOnly = isViewOnly,
                allergyData = allergyItems,
                showNutritionInfo = state.showNutritionInfo,
                showDailyNutritionInfo = state.showDailyNutritionInfo,
                isForCustomize = buttonState == MenuItemDetailsStore.ButtonState.FOR_CUSTOMIZE,
                totalPrice = price,
                isDisplayZeroCalories = state.isDisplayZeroCalories,
                isDisplayZeroPrices = state.isDisplayZeroPrices,
                banner = banner,
                isPreorderEnabled = state.preorderEnabled,
                location = state.location,
                isDynamicPricesEnabled = false,
                isModifierOptionNoImageEnabled = state.isModifierOptionNoImageEnabled
            )
        }

    /**
     * Plain item: allergen text lists the customer's preferences whose code is among the item's
     * allergies, lowercased and joined with commas, so Peanuts and Milk become "peanuts, milk".
     * The price range is (1 if any price is meal-plan eligible else 0, min, max) taken over the
     * non-eligible amounts only. Eligible 3.0 with 2.5 and 4.0 gives (1, 2.5, 4.0), and an
     * all-eligible list gives (1, 0.0, 0.0). Points use the same filter, and calories span all
     * prices with -1 read as 0.
     */
    val menuItemDetailsStoreToItemModificationViewModel: (ViewState) -> ModifierDetailsView.Model =
        { vs ->
            val details = vs.itemDetails
            if (details != null) {
                val itemPrices = details.prices
                if (itemPrices.size == 1) {
                    itemPrices.firstOrNull()
                }
            }

            val allergies = details?.allergies
            val customer = vs.customer
            val selected =
                customer?.allergyProfile?.preference?.filter { e -> allergies?.contains(e.code) == true }
            val formattedMayContain = selected?.map { it.name }
                ?.joinToString(", ", transform = MayContainFormatter)
                ?: ""
            val unselected =
                customer?.let { AvailabilityUtil.filterAllergies(it, allergies ?: emptyList()) }
                    ?: emptyList()

            val dynamicSpanContainer = DynamicSpanContainer(
                formattedMayContain,
                unselected.map { it.name },
                unselected.isNotEmpty(),
                dietaryRepository,
            )

            val hasMealPlanPrice =
                if (details?.prices?.any { it.isEligibleForMealPlanFlag } == true) 1 else 0
            val minAmount = details?.prices?.filter { !it.isEligibleForMealPlanFlag }
                ?.map { it.amount }?.minOrNull() ?: 0.0
            val maxAmount = details?.prices?.filter { !it.isEligibleForMealPlanFlag }
                ?.map { it.amount }?.maxOrNull() ?: 0.0
            val priceModel = Triple(hasMealPlanPrice, minAmount, maxAmount)

            val minPoints = details?.prices?.filter { !it.isEligibleForMealPlanFlag }
                ?.map { it.pointsAmount }?.minOrNull() ?: 0
            val maxPoints = details?.prices?.filter { !it.isEligibleForMealPlanFlag }
                ?.map { it.pointsAmount }?.maxOrNull() ?: 0
            val point = Pair(minPoints, maxPoints)

            settings.isRedeemPointsAvailable()
            val minCalories = details?.prices?.map { it.calCount }?.minOrNull() ?: 0
            settings.isRedeemPointsAvailable()
            val maxCalories = details?.prices?.map { it.calCount }?.maxOrNull() ?: 0
            // -1 stands for an unknown calorie count
            val calorieModel = Pair(
                minCalories.takeIf { it != -1 } ?: 0,
                maxCalories.takeIf { it != -1 } ?: 0
            )
            settings.isRedeemPointsAvailable()
            val isDineIn = vs.location?.displayCalories() ?: false
            priceFormatter.formatNumberInCurrency(vs.totalPrice, null)
            settings.isRedeemPointsAvailable()
            val prices = details?.prices
            // Label shown for a price that costs nothing
            val zeroPriceLabel = if (prices != null) {
                val firstPrice = prices.firstOrNull()
                when {
                    // Same free-size rule as the combo lambda: a single price needs amount 0.0 and
                    // a non-empty size.
                    prices.size == 1 ->
                        firstPrice?.takeIf { it.amount == 0.0 }?.size?.takeIf { it.isNotEmpty() }
                    prices.size > 1 ->
                        if (prices.any { it.amount == 0.0 }) {
                            // This takes the first non-empty label among the prices that are 0.0.
                            prices.firstOrNull { it.amount == 0.0 && it.size.isNotEmpty() }?.size
                        } else {
                            null
                        }
                    else -> null
                }
            } else {
                null
            }

            val buttonState = vs.buttonState
            val action = context.getString(
                when (buttonState) {
                    // Both view-only states get a close button, the same pair that sets isViewOnly
                    // below.
                    MenuItemDetailsStore.ButtonState.NO_MEAL_BALANCE,
                    MenuItemDetailsStore.ButtonState.VIEW_ONLY -> R.string.mgn_label_close
                    // Every other state falls to the add-to-cart title.
                    MenuItemDetailsStore.ButtonState.FOR_CUSTOMIZE -> R.string.mgn_item_modification_save_changes
                    else -> R.string.mgn_item_modification_add_to_cart
                }
            )

            val dietaries = details?.let {
                // Without item details there are no dietary pairs, so badgeList is empty.
                dietaryBadgeProvider.buildImageResources(it.badges, it.allergies)
            } ?: emptyList()
            val badgeModels = dietaries.mapNotNull { dietary ->
                vs.badgeModelList.firstOrNull {
                    // Matching ignores case and is a substring test on label or name, so the pair
                    // "vegan" matches a badge labelled "Vegan option". The first match gets the
                    // pair as its namedImage, and pairs without a match are dropped. apply sets
                    // this on the model held in vs.badgeModelList itself, not on a copy.
                    it.label?.contains(dietary.first, true) == true || it.name?.contains(
                        dietary.first,
                        true
                    ) == true
                }?.apply { namedImage = dietary }
            }

            val formatter = priceFormatter
            val calculatedOrderItem = vs.calculatedOrderItem
            var pointsPrice: String? = null
            if (settings.isRewardsEnabled && vs.redeemPointsAutomatically) {
                // Points pricing is tried only with rewards enabled and automatic redemption on.
                // Any failed check below leaves pointsPrice null, and the currency total is used.
                val rootNode = vs.rootNode
                val selection = vs.selection
                // The chosen size is the first child of the first Price-level group that has an
                // entry in selection.
                val selectedNode = rootNode?.children
                    ?.firstOrNull { it.modifier.level == Level.Price }
                    ?.children?.firstOrNull { option -> selection[option.id] != null }
                // Options costing no points fall back to currency.
                if (selectedNode != null && selectedNode.modifier.points > 0.0) {
                    // Quantity comes from the root node's selection entry and defaults to 1; with
                    // no root node the lookup uses id 0.
                    val quantity = selection[rootNode?.id ?: 0]?.quantity ?: 1
                    // For example, 40 points at quantity 2 need 80: a balance of 100 shows the
                    // points string, while a balance of 50 shows currency.
                    val totalPoints = selectedNode.modifier.points * quantity
                    // The price is shown in points only when the balance covers it
                    if (totalPoints <= NumberFormatUtils.unboxOrZero(vs.availableRedeemPoints)) {
                        // The count is formatted as a number and placed into the mgn_format_points
                        // pattern.
                        pointsPrice = String.format(
                            context.resources.getString(R.string.mgn_format_points),
                            (formatter as LocalizedMeasureFormatter).formatNumber(totalPoints.toDouble())
                        )
                    }
                }
            }
            val price = pointsPrice
                ?: (formatter as LocalizedMeasureFormatter).formatNumberInCurrency(calculatedOrderItem?.price, null)

            val isViewOnly = buttonState == MenuItemDetailsStore.ButtonState.VIEW_ONLY ||
                buttonState == MenuItemDetailsStore.ButtonState.NO_MEAL_BALANCE
            val allergyItems = buildAllergyItems(vs, details)
            val banner = vs.banners.firstOrNull()
            settings.isRedeemPointsAvailable()

            ModifierDetailsView.Model(
                itemDetails = details,
                rootNode = vs.rootNode,
                tree = vs.tree,
                name = details?.name,
                description = details?.description,
                selection = vs.selection,
                errors = vs.errors,
                isCombo = false,
                isLoading = vs.isLoading,
                allergensInfo = dynamicSpanContainer,
                pointsRange = point,
                labelPriceSize = zeroPriceLabel,
                priceRange = priceModel,
                caloriesRange = calorieModel,
                isDisplayCalories = isDineIn,
                addButtonTitle = action,
                badgeList = badgeModels,
                isViewOnly = isViewOnly,
                allergyData = allergyItems,
                showNutritionInfo = vs.showNutritionInfo,
                showDailyNutritionInfo = vs.showDailyNutritionInfo,
                selectionCombo = vs.selectionCombo,
                comboNode = vs.rootNodeCombo,
                workingNode = vs.workingNode,
                comboWorkingNode = vs.comboWorkingNode,
                isForCustomize = buttonState == MenuItemDetailsStore.ButtonState.FOR_CUSTOMIZE,
                totalPrice = price,
                isDisplayZeroCalories = vs.isDisplayZeroCalories,
                isDisplayZeroPrices = vs.isDisplayZeroPrices,
                banner = banner,
                isPreorderEnabled = vs.preorderEnabled,
                location = vs.location,
                isDynamicPricesEnabled = false,
                isModifierOptionNoImageEnabled = vs.isModifierOptionNoImageEnabled
            )
        }

    /**
     * Lists the customer's allergy preferences that this item contains.
     */
    // The names the screens read the two mappings by.
    val modificationViewModelMapper get() = menuItemDetailsStoreToItemModificationViewModel
    /**
     * Each getter returns the lambda stored in its field, so repeated reads give the same function
     * instance.
     */
    val comboViewModelMapper get() = menuItemDetailsStoreToItemComboModificationViewModel

    /**
     * Builds one AllergyItem per customer preference whose code is in the item's allergies, but
     * only if at least one of those has an image URL; otherwise it returns an empty list.
     */
    private fun buildAllergyItems(
        vs: ViewState,
        detail: MenuItemDetail?,
    ): List<AllergyItem> {
        val allergies = detail?.allergies
        val user = vs.customer
        // No customer, profile or details yields null or an empty list here, and both end in an
        // empty result.
        val selected =
            user?.allergyProfile?.preference?.filter { e -> allergies?.contains(e.code) == true }
        // Without a customer this is empty, so every hasAllergy is false.
        val unselected = vs.customer?.let {
            AvailabilityUtil.filterAllergies(
                it,
                allergies ?: emptyList()
            )
        }.orEmpty()

        val urls = selected?.mapNotNull { it.imageUrl }
        // One URL is enough: matches without an imageUrl still get a row, with a null image URL.
        return if (urls?.isNotEmpty() == true && selected != null) {
            selected.map {
                // hasAllergy is true when the same preference, by equals, is among those
                // filterAllergies returned.
                AllergyItem(
                    group = it.name,
                    hasAllergy = unselected.contains(it),
                    imageResource = OrderListItemView.AllergyImage(
                        imageUrl = it.imageUrl,
                        alternativeImageUrl = it.imageUrlAlternative
                    )
                )
            }
        } else {
            emptyList()
        }
    }
}

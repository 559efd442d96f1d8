/*
 * Drives the nutrition facts screen for one menu item: a ViewCreatedEvent carrying
 * ShowNutritionFacts first records the item's name and ingredients, then starts coroutines that
 * collect the item's applicable allergens and, when the item has nutrition, its nutrition rows.
 * Every result goes to applyResult, and toViewState merges each partial result into a copy of the
 * current ViewState. Each merge of name, allergens or nutrition calls onNutritionFactsUpdated,
 * which turns that snapshot into a flat list of NutritionItem rows and feeds it back as a
 * NutritionFactsResult that fills nutritionFactsList. The close button emits a one-shot Dismiss
 * output.
 */
package com.lorlalin.shared.features.nutrition

import androidx.lifecycle.viewModelScope
import com.lorlalin.shared.data.network.model.Language
import com.lorlalin.shared.data.ui.Allergens
import com.lorlalin.shared.data.ui.MenuItemDetail
import com.lorlalin.shared.data.ui.Nutrition
import com.lorlalin.shared.data.ui.OptionReference
import com.lorlalin.shared.domain.usecases.GetAllergensRequest
import com.lorlalin.shared.domain.usecases.GetAllergensUseCase
import com.lorlalin.shared.features.nutrition.NutritionItem.AllergensItem
import com.lorlalin.shared.features.nutrition.NutritionItem.AmountServingItem
import com.lorlalin.shared.features.nutrition.NutritionItem.GeneralAmountServingItem
import com.lorlalin.shared.features.nutrition.NutritionItem.GeneralInfoItem
import com.lorlalin.shared.features.nutrition.NutritionItem.IngredientsItem
import com.lorlalin.shared.features.nutrition.NutritionItem.SubAmountServingItem
import com.lorlalin.shared.features.nutrition.NutritionItem.TitleItem
import com.lorlalin.shared.presentation.BaseViewModel
import com.lorlalin.shared.util.SingleEventLiveData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.logging.Logger
import app.api2.Result2 as Result
import java.util.Locale

class NutritionFactsViewModel(
    private val nutritionRepository: GetNutritionUseCase,
    private val allergensUseCase: GetAllergensUseCase
) : BaseViewModel<NutritionFactsContract.ViewEvent, NutritionFactsContract.ViewState, NutritionFactsContract.ViewEffect>(), NutritionFactsContract {

    /**
     * One-shot navigation output; the close button's Dismiss is the only value set on it in this
     * class.
     */
    override val output = SingleEventLiveData<NutritionFactsController.Output>()

    /** The list being built from the latest snapshot (onNutritionFactsUpdated). */
    private var listJob: Job? = null

    /**
     * A ViewCreatedEvent whose flowData is not ShowNutritionFacts is ignored, so nothing loads and
     * the state stays as it was.
     */
    override fun handleEvent(event: NutritionFactsContract.ViewEvent) {
        when (event) {
            NutritionFactsContract.ViewEvent.CloseButtonClickedEvent -> output.setValue(NutritionFactsController.Output.Dismiss)
            is NutritionFactsContract.ViewEvent.ViewCreatedEvent -> {
                (event.flowData as? NutritionFactsFlowData.ShowNutritionFacts)?.apply {
                    // Show extra info (name + allergens)
                    val menuItemDetail = menuItemDetail
                    // Applied before either coroutine starts, so the name and ingredients are
                    // already in the state when allergen or nutrition results merge with it.
                    applyResult(Result.Success(ExtraInfoResult(menuItemDetail)))
                    viewModelScope.launch {
                        // Each emission from the allergen source is handled separately, so a
                        // Loading result followed by a Success first sets isLoading and later
                        // replaces the allergens.
                        allergensUseCase(GetAllergensRequest).collect { result ->
                            if (result is Result.Success) {
                                // Keeps only allergens whose code appears in the item's allergies;
                                // an item with no allergies gets an empty list, and the allergens
                                // section is then left out.
                                val allergens = result.data.allergens.filter {
                                    menuItemDetail.allergies.contains(it.code)
                                }

                                // Only show applicable allergens
                                applyResult(Result.Success(MenuItemAllergensResult(allergens)))
                            } else {
                                // Loading and Error pass through unchanged, so toViewState only
                                // toggles isLoading for them.
                                applyResult(result)
                            }
                        }
                    }

                    // Show nutritional info (if the menu item has such details)
                    if (menuItemDetail.hasNutrition) {
                        // restaurantId comes from the ShowNutritionFacts receiver of apply, paired
                        // here with this item's id.
                        val menuItemId = menuItemDetail.id

                        viewModelScope.launch {
                            nutritionRepository(NutritionRequest(restaurantId, menuItemId))
                                .collect {
                                    applyResult(it)
                                }
                        }
                    }
                }
            }
        }
    }

    /**
     * Only success data that is itself a ViewEffect becomes an effect; the three result classes
     * declared below implement no interface, so they are logged and yield null.
     */
    override fun toEffect(result: Result<*>): NutritionFactsContract.ViewEffect? {
        return if (result is Result.Success) {
            val data = result.data
            if (data is NutritionFactsContract.ViewEffect) {
                data
            } else {
                Logger.log("Result $data has no effect")
                null
            }
        } else {
            null
        }
    }

    override fun toViewState(result: Result<*>): NutritionFactsContract.ViewState {
        // Before any state exists, merging starts from a default ViewState.
        val currentViewState = viewState.value ?: NutritionFactsContract.ViewState()
        return when (result) {
            is Result.Success -> {
                when (val data = result.data) {
                    is NutritionResult -> {
                        // The returned state carries the new nutrition but still the old
                        // nutritionFactsList; the rebuilt list arrives later as a
                        // NutritionFactsResult.
                        currentViewState.copy(nutrition = data.nutritionList).also {
                            onNutritionFactsUpdated(
                                it.itemName,
                                it.nutrition,
                                it.allergens,
                                it.ingredients
                            )
                        }
                    }
                    is MenuItemAllergensResult -> {
                        currentViewState.copy(allergens = data.allergens).also {
                            onNutritionFactsUpdated(
                                it.itemName,
                                it.nutrition,
                                it.allergens,
                                it.ingredients
                            )
                        }
                    }
                    is ExtraInfoResult -> {
                        currentViewState.copy(itemName = data.menuItemDetail.name, ingredients = data.menuItemDetail.ingredients).also {
                            onNutritionFactsUpdated(
                                it.itemName,
                                it.nutrition,
                                it.allergens,
                                it.ingredients
                            )
                        }
                    }
                    is NutritionFactsResult -> {
                        // The only success branch that clears isLoading and the only one that does
                        // not rebuild again, so applying the built list cannot loop.
                        currentViewState.copy(isLoading = false, nutritionFactsList = data.list)
                    }
                    else -> {
                        // Any other success payload, including NutritionFactsContract effects,
                        // makes state reduction throw.
                        throw IllegalArgumentException("Unsupported result: $data")
                    }
                }
            }
            is Result.Loading -> {
                currentViewState.copy(isLoading = true)
            }
            is Result.Error -> {
                currentViewState.copy(isLoading = false)
            }
        }
    }

    private fun onNutritionFactsUpdated(
        menuItemName: String,
        nutrition: List<com.lorlalin.shared.data.ui.Nutrition>,
        allergens: List<Allergens>,
        ingredients: List<OptionReference>,
    ) {
        // The list is built on the IO dispatcher from the snapshot passed in. Only the final
        // applyResult goes back to Main. Sections always come in this order: name, header
        // nutrition, nutrition table, allergens, ingredients.
        // A newer snapshot cancels the list of an older one, so a list built late never
        // replaces a fuller one.
        listJob?.cancel()
        listJob = viewModelScope.launch(Dispatchers.IO) {
            val componentList = mutableListOf<NutritionItem>()

            // Name item
            val nameItem = if (menuItemName.isNotEmpty()) listOf(GeneralInfoItem(menuItemName)) else emptyList()
            componentList.addAll(nameItem)

            // Nutrition items
            val nutritionItemList = mutableListOf<NutritionItem>()
            val headerNutritionList =
                nutrition.filter { it.displayedOn == Nutrition.DisplayedOn.Header }
            val tableNutritionList =
                nutrition.filter { it.displayedOn == Nutrition.DisplayedOn.Table }

            // Rows whose displayedOn is neither Header nor Table fall into neither filtered list
            // and are never shown.
            if (nutrition.isNotEmpty()) {
                // Header stuff
                headerNutritionList.forEach { headerNutrition ->
                    nutritionItemList +=
                        (GeneralAmountServingItem(headerNutrition))
                }

                // Rest
                val siftedNutritions = mutableMapOf<Nutrition, List<Nutrition>>()
                val allParents = tableNutritionList.filter { it.parentId == null }
                // Only top-level table rows decide the subtitle: parents with percentages 0.0 and
                // 5.0 show the percentage header, while all-zero parents pass 0 as the subtitle.
                val hasPercentages = allParents.any { it.percentageAmount != 0.0 }
                if (tableNutritionList.isNotEmpty()) {
                    // Table title item
                    nutritionItemList += TitleItem(
                        title = com.lorlalin.orderon.R.string.mgn_nutrition_info_amount_serving_lbl,
                        subtitle = if (hasPercentages) com.lorlalin.orderon.R.string.mgn_nutrition_info_percentage_header_lbl else 0
                    )

                    // mutableMapOf keeps insertion order, so parents appear in table order;
                    // parents that compare equal share one entry, and a child whose parentId
                    // matches no top-level id is never listed.
                    allParents.forEach { parent ->
                        siftedNutritions[parent] =
                            tableNutritionList.filter { it.parentId == parent.id }
                    }

                    // Each parent is followed directly by its own children, giving rows such as
                    // parent A, A's children, parent B, B's children.
                    siftedNutritions.forEach { nutritionMap ->
                        nutritionItemList += AmountServingItem(nutritionMap.key)
                        nutritionMap.value.forEach { subItem ->
                            nutritionItemList +=
                                (SubAmountServingItem(subItem))
                        }
                    }
                }

                componentList += nutritionItemList
            }

            // Allergens item
            val allergensList = mutableListOf<String>()
            allergens.forEach { allergyItem ->
                var localizedAllergyName: String? = null
                // Read for every allergen, so a locale change while the list is being built can
                // switch the language partway through.
                val languageTag = Locale.getDefault().language

                // French is chosen when the default language code is contained in "fr", as "fr"
                // is; "en" or "de" fall to the English localization.
                if ("fr".contains(languageTag)) {
                    localizedAllergyName = allergyItem.localizationModel?.get(Language.French)?.name
                } else {
                    localizedAllergyName = allergyItem.localizationModel?.get(Language.English)?.name
                }

                // Falls back to the unlocalized name when the chosen localization or its name is
                // missing.
                if (localizedAllergyName == null) {
                    localizedAllergyName = allergyItem.name
                }

                // An allergen with no name in any form is dropped from the strings, yet the
                // section title still appears because the check below tests the allergens list.
                localizedAllergyName?.let {
                    allergensList.add(it)
                }
            }

            val allergensItem = if (allergens.isNotEmpty()) {
                listOf(
                    TitleItem(title = com.lorlalin.orderon.R.string.mgn_nutrition_info_allergens_lbl),
                    AllergensItem(allergens = allergensList)
                )
            } else {
                emptyList()
            }
            componentList.addAll(allergensItem)

            // Ingredients item
            val ingredientList = ingredients.map {
                // Each ingredient is mapped through getLocalizedName in its original order.
                it.getLocalizedName()
            }
            val ingredientsItem = if (ingredients.isNotEmpty()) {
                listOf(
                    TitleItem(title = com.lorlalin.orderon.R.string.mgn_nutrition_info_ingredients_lbl),
                    IngredientsItem(ingredientList)
                )
            } else {
                emptyList()
            }
            componentList.addAll(ingredientsItem)

            withContext(Dispatchers.Main) {
                applyResult(Result.Success(NutritionFactsResult(componentList)))
            }
        }
    }

    /**
     * Carries the finished rows back through applyResult; toViewState stores them as
     * nutritionFactsList.
     */
    data class NutritionFactsResult(val list: List<NutritionItem>)

    /**
     * Holds only the allergens that apply to the current item.
     */
    data class MenuItemAllergensResult(val allergens: List<Allergens>)

    /**
     * Supplies the item's name and ingredients for the first state update.
     */
    data class ExtraInfoResult(val menuItemDetail: MenuItemDetail)
}

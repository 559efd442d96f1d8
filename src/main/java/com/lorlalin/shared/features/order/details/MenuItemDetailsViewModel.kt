/*
 * Drives the screen where a customer customises one menu item and adds it to the basket or updates
 * an existing basket entry. handleEvent turns UI events into use case calls, and every result they
 * produce goes through applyResult; the toViewState and toEffect overrides turn each result into
 * the next view state and an optional one-shot command. Loading an item builds a ModifierSelector
 * tree from its non-combo option groups and, for combo items, a second comboTree. Submitting runs
 * validateAndSubmit, then convertModifierTreeToOrderItem, then a
 * ConvertModifierTreeToOrderItemResult that ends in onItemSelected or mergeOrderedItem and finally
 * addItemToBasket. The mutable fields (flowData, tree, comboTree, location, customer, cards,
 * basket) are shared by these paths, so ItemSelectedEvent has to come before events that read
 * flowData.
 */
package com.lorlalin.shared.features.order.details

import app.orders.OrderEvent
import app.orders.OrderEventSender
import androidx.lifecycle.viewModelScope
import com.lorlalin.shared.app.settings.AppSettings
import com.lorlalin.shared.data.availability.AvailabilityTimeStatus
import com.lorlalin.shared.data.basket.CustomerBasket
import com.lorlalin.shared.data.dataSource.order.OrderItem
import com.lorlalin.shared.data.dataSource.order.SharedOrderItem
import com.lorlalin.shared.data.network.model.ModType
import com.lorlalin.shared.data.network.model.PaymentCardProgram
import com.lorlalin.shared.data.network.model.PlanType
import com.lorlalin.shared.data.ui.Customer
import com.lorlalin.shared.data.ui.CustomerCard
import com.lorlalin.shared.data.ui.Level
import com.lorlalin.shared.data.ui.Location
import com.lorlalin.shared.data.ui.LocationStateOfOrdering
import com.lorlalin.shared.data.ui.MenuItemDetail
import com.lorlalin.shared.data.ui.OrderedItemSpec
import com.lorlalin.shared.domain.usecases.GetBadgesResult
import com.lorlalin.shared.domain.usecases.GetBadgesUseCase
import com.lorlalin.shared.domain.usecases.GetBadgesRequest
import com.lorlalin.shared.domain.usecases.GetCachedCustomerUseCase
import com.lorlalin.shared.domain.usecases.GetClientAppPaymentCardProgramsUseCase
import com.lorlalin.shared.domain.usecases.basket.GetBasketUseCase
import com.lorlalin.shared.domain.usecases.basket.SubscribeBasketResult
import com.lorlalin.shared.domain.usecases.basket.BasketUseCaseHolder
import com.lorlalin.shared.domain.usecases.basket.SubscribeBasketUseCase
import com.lorlalin.shared.domain.usecases.basket.UpdateOrderItemInBasketRequest
import com.lorlalin.shared.domain.usecases.basket.UpdateOrderItemInBasketResult
import com.lorlalin.shared.domain.usecases.basket.UpdateOrderItemInBasketUseCase
import com.lorlalin.shared.domain.usecases.cards.GetObservableCustomerCardsForCurrentBrandUseCase
import com.lorlalin.shared.domain.usecases.location.GetLocationByIdUseCase
import com.lorlalin.shared.features.order.details_v2.MenuItemDetailsAction
import com.lorlalin.shared.features.order.details_v2.SelectedOption
import com.lorlalin.shared.features.order.details_v2.tree.ModifierSelection
import com.lorlalin.shared.features.order.details_v2.tree.ModifierSelector
import com.lorlalin.shared.features.order.details_v2.tree.ModifierTreeBuilder
import com.lorlalin.shared.features.order.details_v2.tree.ModifierTreeNode
import com.lorlalin.shared.features.order.details_v2.tree.ModifierValidationError
import com.lorlalin.shared.features.order.details_v2.tree.ModifierValidationErrorType
import com.lorlalin.shared.features.order.details_v2.tree.calculateTotalCalories
import com.lorlalin.shared.features.order.details_v2.tree.calculateTotalPrice
import com.lorlalin.shared.features.order.details_v2.usecase.ChangeModifierQuantityUseCaseResult as ChangeModifierQuantityResult
import com.lorlalin.shared.features.order.details_v2.usecase.ChangeModifierQuantityUseCase
import com.lorlalin.shared.features.order.details_v2.usecase.ChangeModifierQuantityUseCaseRequest
import com.lorlalin.shared.features.order.details_v2.usecase.ConvertModifierTreeToOrderItem
import com.lorlalin.shared.features.order.details_v2.usecase.ConvertModifierTreeToOrderItemRequest
import com.lorlalin.shared.features.order.details_v2.usecase.ConvertModifierTreeToOrderItemResult
import com.lorlalin.shared.presentation.BaseViewModel
import com.lorlalin.shared.features.order.details.OrderDetailsEffect as MenuItemDetailsCommand
import com.lorlalin.shared.features.order.details.ViewState as MenuItemDetailsViewState
import com.lorlalin.shared.util.orZero
import com.lorlalin.shared.util.roundToTwoDecimals
import extensions.comboOptionsOnly
import extensions.isClosed
import helpers.ViewModelHelpers
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import app.api2.Result2 as UseCaseResult
import app.banner.BannerType

/**
 * Every dependency comes in through the constructor; the view state and command types are the
 * aliased ViewState and OrderDetailsEffect.
 */
class MenuItemDetailsViewModel(
    val getItemDetailsUseCase: GetItemDetailsUseCase.Impl,
    val getItemDetailsByClientIdUseCase: GetItemDetailsByClientIdUseCase.Impl,
    val addToBasketUseCase: AddToBasketUseCase,
    val updateOrderItemInBasketUseCase: UpdateOrderItemInBasketUseCase,
    val getCachedCustomerUseCase: GetCachedCustomerUseCase,
    val getLocationByIdUseCase: GetLocationByIdUseCase,
    val getCustomerCardsUseCase: GetObservableCustomerCardsForCurrentBrandUseCase,
    val getPaymentCardProgramsUseCase: GetClientAppPaymentCardProgramsUseCase,
    val getBasketUseCase: GetBasketUseCase,
    val subscribeBasketUseCase: SubscribeBasketUseCase,
    val appSettings: AppSettings,
    val changeModifierQuantityUseCase: ChangeModifierQuantityUseCase.Impl,
    val getBadgesUseCase: GetBadgesUseCase,
    val convertModifierTreeToOrderItemUseCase: ConvertModifierTreeToOrderItem.Impl,
    val analyticsTracker: OrderEventSender,
) : BaseViewModel<MenuItemDetailsEvent, MenuItemDetailsViewState, MenuItemDetailsCommand>() {

    /**
     * Holds the one basket subscription; ItemSelectedEvent cancels and replaces it so repeated
     * selections never leave two collectors updating meal balance.
     */
    var basketJob: Job? = null

    /**
     * Last basket from SubscribeBasketResult; updateMealBalanceState counts meal-plan items in it
     * against the customer's meal balance.
     */
    var customerBasket: CustomerBasket<*>? = null
    /**
     * Cards from the observable cards use case; while null, updateMealBalanceState skips the
     * balance calculation entirely.
     */
    var customerCards: List<CustomerCard>? = null
    /**
     * Selector for the item without its COMBO_PRIMARY and COMBO_SIDE groups; it is replaced
     * wholesale on every detail load and every quantity change.
     */
    var tree: ModifierSelector? = null
    /**
     * Built only when the loaded item isCombo(); otherwise it stays null, and the combo handlers
     * and validation return early or are skipped.
     */
    var comboTree: ModifierSelector? = null

    // Client id of the basket item being edited; null when a new item is added.
    var updateItemId: String? = null
    /**
     * Set by ItemSelectedEvent; getButtonState, addItemToBasket and convertModifierTreeToOrderItem
     * read it without an isInitialized check, so it must be set before they run.
     */
    lateinit var flowData: MenuItemDetailsFlowData
    /**
     * Set from the cached customer result; readers check isInitialized before calling
     * isMealPlanExempt.
     */
    lateinit var customer: Customer

    /**
     * Null until the location load succeeds; while null the tree builders get isLoyaltyEnabled
     * false and nutrition info stays hidden.
     */
    var location: Location? = null

    /**
     * Keeps the banners the user dismissed; getWarnings leaves out the dismissed Permanent and
     * Scheduled banners.
     */
    val warningsHolder = WarningsHolder(appSettings)

    override val tag: String = "MenuItemDetailsVM"

    /**
     * Keys of group nodes the user moved past with Next; getWorkingNode skips them, and a quantity
     * change removes a parent's key again while that group can still take more.
     */
    val expandedKeys = LinkedHashSet<String>()
    /**
     * Ids of combo root groups in which the user picked an option, added by onSelectComboOption.
     */
    val selectedComboGroups = LinkedHashSet<Int>()

    /**
     * Both collectors start at construction, before any ItemSelectedEvent, so the customer and
     * badges may arrive before flowData exists.
     */
    init {
        loggingEnabled = false
        viewModelScope.launch {
            getCachedCustomerUseCase.execute(Unit).collect { applyResult(it) }
        }
        viewModelScope.launch {
            getBadgesUseCase(GetBadgesRequest).collect { applyResult(it) }
        }
    }

    /**
     * Unlisted event types reach the final else and are ignored.
     */
    override fun handleEvent(event: MenuItemDetailsEvent) {
        when (event) {
            is MenuItemDetailsEvent.ItemSelectedEvent -> {
                val data = event.flowData
                // Stored before anything else because the location callback, the button state and
                // later results all read flowData.
                flowData = data

                // Each cards emission reaches toViewState, which stores the cards and recomputes
                // meal balance.
                launchFlowUseCase(
                    getCustomerCardsUseCase,
                    GetObservableCustomerCardsForCurrentBrandUseCase.GetObservableCustomerCardsForCurrentBrandRequest(false),
                ) { applyResult(it) }

                val restaurantId = data.restaurantId
                val orderType = data.orderType
                // Cancels the subscription from an earlier selection before starting a new one.
                basketJob?.cancel(null)
                basketJob = viewModelScope.launch {
                    subscribeBasketUseCase.execute(BasketUseCaseHolder)
                        .collect { applyResult(it) }
                }

                // On success the location is stored and banners are rebuilt from it, posted as an
                // UpdateViewStateResult so it goes through toViewState like any other result;
                // loading and error results pass through unchanged.
                launchFlowUseCase(
                    getLocationByIdUseCase,
                    GetLocationByIdUseCase.GetLocationByIdRequest(data.restaurantId, false),
                ) { result ->
                    val loaded = (result as? UseCaseResult.Success<*>)?.data as? GetLocationByIdUseCase.GetLocationByIdResult
                    if (loaded != null) {
                        location = loaded.restaurant
                        val current = getViewState()
                        applyResult(
                            UseCaseResult.Success(
                                UpdateViewStateResult(
                                    current.copy(
                                        location = loaded.restaurant,
                                        banners = getWarnings(
                                            loaded.restaurant,
                                            flowData.stateOfOrdering,
                                            current.preorderEnabled,
                                        ),
                                    )
                                )
                            )
                        )
                    } else {
                        applyResult(result)
                    }
                }

                // Add mode loads details by menu item and group; update mode loads the saved
                // basket entry by its client id so its earlier selections can be restored.
                when (data) {
                    is MenuItemDetailsFlowData.AddMenuItemFlowData -> {
                        // A null updateItemId is what makes getButtonState return REGULAR and
                        // addItemToBasket use the add use case.
                        updateItemId = null
                        val itemRestaurantId = data.restaurantId
                        val itemOrderType = data.orderType
                        val menuItemId = data.menuItemId
                        val categoryId = data.parentGroupId
                        viewModelScope.launch {
                            getItemDetailsUseCase.execute(
                                OrderItemDetailRequest(itemRestaurantId, itemOrderType, menuItemId, categoryId)
                            ).collect { applyResult(it) }
                        }
                    }

                    is MenuItemDetailsFlowData.UpdateMenuItemFlowData -> {
                        val clientId = data.orderMenuItemClientId
                        // Storing the client id switches submission to the update use case and the
                        // button to FOR_CUSTOMIZE.
                        updateItemId = clientId
                        val itemRestaurantId = data.restaurantId
                        viewModelScope.launch {
                            getItemDetailsByClientIdUseCase.execute(
                                GetOrderMenuItemByClientIdRequest(itemRestaurantId, clientId)
                            ).collect { applyResult(it) }
                        }
                    }
                }
            }

            is MenuItemDetailsEvent.AddToCartItemEvent -> event.orderedItem?.let { onItemSelected(it) }

            is MenuItemDetailsEvent.AddComboToCartEvent -> event.comboItem?.let { mergeOrderedItem(it) }

            // currentSelection is set only when a combo item's base was confirmed
            // (ShowComboResult); dismissing the combo step then adds that base selection alone.
            MenuItemDetailsEvent.DismissEvent -> {
                viewState.value?.currentSelection?.let { addItemToBasket(it) }
            }

            // toEffect maps CLOSE_REQUEST to AddedToBasketEffect(false).
            MenuItemDetailsEvent.CloseEvent ->
                applyEffect(UseCaseResult.Success(ViewModelHelpers.CLOSE_REQUEST))

            is MenuItemDetailsEvent.DismissedBannersChangedEvent -> {
                // Replaces the dismissed set first, so the rebuilt banner list leaves those
                // banners out.
                warningsHolder.dismissedWarnings = event.dismissedBanners
                val current = getViewState()
                val stateOfOrdering = flowData.stateOfOrdering
                val newState = current.copy(
                    banners = getWarnings(current.location, stateOfOrdering, current.preorderEnabled),
                )
                applyResult(UseCaseResult.Success(UpdateViewStateResult(newState)))
            }

            // Both the success result and the program-load exception end in selectPaymentProgram,
            // so a RegisterCustomerCardEffect is emitted either way.
            MenuItemDetailsEvent.RetryLoadEvent -> launchFlowUseCase(
                getPaymentCardProgramsUseCase,
                GetClientAppPaymentCardProgramsUseCase.GetClientAppPaymentCardProgramsRequest(),
            ) { applyResult(it) }

            is MenuItemDetailsEvent.OnSelectOptionEvent -> {
                val node = event.node
                val modType = node.modifier.modType
                // Combo modifier types change comboTree; every other type changes the main tree.
                if (modType == ModType.COMBO_UNDEFINED || modType == ModType.COMBO_PRIMARY || modType == ModType.COMBO_SIDE) {
                    onSelectComboOption(node, event.selectedOption)
                } else {
                    val selectedOption = event.selectedOption
                    val current = getViewState()
                    // Meal plan options can't be chosen without a usable meal balance.
                    if (node.modifier.isEligibleForMealPlanFlag) {
                        val mealBalanceState = current.mealBalanceState
                        if (mealBalanceState == MealBalanceState.InsufficientBalance ||
                            mealBalanceState == MealBalanceState.NoMealPlan
                        ) {
                            // Returning here leaves the tree unchanged; the only output is the
                            // banner effect for the current balance state.
                            applyEffect(
                                UseCaseResult.Success(MenuItemDetailsCommand.ShowMealBalanceStateBannerEffect(mealBalanceState))
                            )
                            return
                        }
                    }
                    // Taken as a snapshot; a tap that arrives before the tree is built is dropped.
                    val currentTree = tree
                    if (currentTree != null) {
                        viewModelScope.launch {
                            // The ChangeModifierQuantityResult replaces tree in toViewState and
                            // clears main-tree errors.
                            changeModifierQuantityUseCase.execute(
                                ChangeModifierQuantityUseCaseRequest(currentTree, node, selectedOption.quantity, selectedOption.selectedHalfPart)
                            ).collect { applyResult(it) }
                        }
                    }
                }
            }

            is MenuItemDetailsEvent.ConfirmEvent, is MenuItemDetailsEvent.AddItemEvent -> {
                appSettings.onAddToCartClicked()
                // Before the combo step is shown only the main tree is validated; once showCombo
                // is true the base item counts as submitted and only the combo tree is validated,
                // and only if it exists.
                val submitted = if (!getViewState().showCombo) validateAndSubmit(false) else true
                if (comboTree != null && submitted && getViewState().showCombo) {
                    validateAndSubmit(true)
                }
            }

            is MenuItemDetailsEvent.OnSelectComboOptionEvent -> onSelectComboOption(event.node, event.selectedOption)

            is MenuItemDetailsEvent.OnChangeSpecialInstructionsEvent -> {
                val node = event.node
                val comment = event.instructions
                val current = getViewState()
                val isCombo = current.showCombo
                // The instruction goes to whichever tree is on screen: comboTree in the combo
                // step, otherwise the main tree.
                val activeTree = if (isCombo) comboTree else tree
                if (activeTree != null) {
                    val selections = activeTree.selections
                    val id = node.id
                    val selection = selections[id]
                    // Writes straight into the tree's selections map; a node with no selection yet
                    // gets a new ModifierSelection holding only the instruction.
                    selections[id] = selection?.copy(specialInstructions = comment) ?: ModifierSelection(specialInstructions = comment)
                }
                if (activeTree != null) {
                    // Only the active tree's root is swapped; both working nodes are recomputed in
                    // case the selection change affected them.
                    val newState = getViewState().copy(
                        rootNode = if (isCombo) current.rootNode else activeTree.rootNode,
                        rootNodeCombo = if (isCombo) activeTree.rootNode else current.rootNodeCombo,
                        workingNode = activeTree.getWorkingNode(),
                        comboWorkingNode = comboTree.getWorkingNode(),
                    )
                    applyResult(UseCaseResult.Success(UpdateViewStateResult(newState)))
                }
            }

            is MenuItemDetailsEvent.NutritionInfoClicked -> {
                val menuItem = getViewState().itemDetails
                if (menuItem != null) {
                    // Emitted only after item details have loaded.
                    applyEffect(UseCaseResult.Success(NutritionInfoResult(flowData.restaurantId, menuItem)))
                }
            }

            is MenuItemDetailsEvent.NextClickEvent -> {
                appSettings.onShowMoreClicked()
                // Marks the node as done so the working node moves on.
                onExpandNode(event.node)
            }

            MenuItemDetailsEvent.Idle -> Unit

            is MenuItemDetailsEvent.MealPlanInfoClicked ->
                applyEffect(UseCaseResult.Success(MenuItemDetailsCommand.ShowMealPlanInfo))

            else -> Unit
        }
    }

    /**
     * Finds the combo root group whose modifier id equals the option's parent modifier id, records
     * it, then runs the same quantity use case as the main tree but on comboTree.
     */
    fun onSelectComboOption(node: ModifierTreeNode.OptionNode, selectedOption: SelectedOption) {
        // Without a combo tree the selection is ignored.
        val currentTree = comboTree ?: return
        val group = currentTree.rootNode.children.firstOrNull {
            val parentGroup = node.modifier.parent
            parentGroup != null && it.modifier.id == parentGroup.id
        }
        if (group != null) {
            selectedComboGroups.add(group.id)
        }
        viewModelScope.launch {
            changeModifierQuantityUseCase.execute(
                ChangeModifierQuantityUseCaseRequest(currentTree, node, selectedOption.quantity, selectedOption.selectedHalfPart)
            ).collect { result ->
                val changed = (result as? UseCaseResult.Success<*>)?.data as? ChangeModifierQuantityResult
                if (changed != null) {
                    applyResult(
                        UseCaseResult.Success(
                            ChangeComboModifierQuantityUseCaseResult(changed.tree, changed.node, changed.error)
                        )
                    )
                } else {
                    applyResult(result)
                }
            }
        }
    }

    /**
     * Adding the key makes getWorkingNode skip this node and return the next unfinished group, for
     * both trees.
     */
    fun onExpandNode(node: ModifierTreeNode) {
        expandedKeys.add(node.key)
        val state = getViewState().copy(
            workingNode = tree.getWorkingNode(),
            comboWorkingNode = comboTree.getWorkingNode(),
        )
        applyResult(UseCaseResult.Success(UpdateViewStateResult(state)))
    }

    /**
     * Meal balance state is Available for exempt customers; otherwise NoMealPlan without a Meals
     * balance, InsufficientBalance when nothing is left after basket items, else Available.
     * Example: 3.0 available and two eligible basket lines leaves 1.0 (Available); three lines
     * leaves 0.0 (InsufficientBalance).
     */
    fun updateMealBalanceState() {
        val isExempt = ::customer.isInitialized && customer.isMealPlanExempt()
        val cards = customerCards
        // The full calculation needs both cards and basket; until both are known only exempt
        // customers get a state.
        if (cards != null && customerBasket != null) {
            // Takes the first Meals balance across all cards; any further Meals balances are
            // ignored.
            val mealBalance = cards.flatMap { it.balances ?: emptyList() }
                .firstOrNull { it.plan?.planType == PlanType.Meals }
            // Each eligible basket line counts as 1.0 whatever its quantity; lines that aren't
            // SharedOrderItem count 0.
            val mealsInBasket = customerBasket?.orderItems?.sumOf { item ->
                (item as? SharedOrderItem)?.let { if (it.orderedItem.priceReference?.isEligibleForMealPlanFlag == true) 1.0 else 0.0 }.orZero()
            }
            val basketMeals = mealsInBasket.orZero()
            // The difference is rounded to two decimals before the comparison with zero.
            val remaining = (mealBalance?.totalAvailableAmount.orZero() - basketMeals).roundToTwoDecimals()
            val mealBalanceState = when {
                isExempt -> MealBalanceState.Available
                mealBalance == null -> MealBalanceState.NoMealPlan
                remaining <= 0.0 -> MealBalanceState.InsufficientBalance
                else -> MealBalanceState.Available
            }
            // The button state is recomputed together with the balance state, because
            // NO_MEAL_BALANCE depends on it.
            val state = getViewState().copy(
                buttonState = getButtonState(getViewState().itemDetails, mealBalanceState),
                mealBalanceState = mealBalanceState,
            )
            applyResult(UseCaseResult.Success(UpdateViewStateResult(state)))
            return
        }
        // With cards or basket still unknown, a non-exempt customer's state is left as it is.
        if (isExempt) {
            val current = getViewState()
            val mealBalanceState = MealBalanceState.Available
            val state = current.copy(
                buttonState = getButtonState(getViewState().itemDetails, mealBalanceState),
                mealBalanceState = mealBalanceState,
            )
            applyResult(UseCaseResult.Success(UpdateViewStateResult(state)))
        }
    }

    /**
     * Only these success types yield a command; errors, loading and other data yield null. Add and
     * update both give AddedToBasketEffect(), while empty validation lists and error-free quantity
     * changes give nothing. A command wrapped directly in a success passes through unchanged.
     */
    override fun toEffect(result: UseCaseResult<*>): MenuItemDetailsCommand? {
        var command: MenuItemDetailsCommand? = null
        if (result is UseCaseResult.Success<*>) {
            when (val data = result.data) {
                is AddedToBasketResult -> command = MenuItemDetailsCommand.AddedToBasketEffect()
                is UpdateOrderItemInBasketResult -> command = MenuItemDetailsCommand.AddedToBasketEffect()
                ViewModelHelpers.CLOSE_REQUEST -> command = MenuItemDetailsCommand.AddedToBasketEffect(false)
                is ShowValidationErrorsResult -> {
                    if (data.errors.isNotEmpty()) {
                        command = MenuItemDetailsCommand.ShowValidationErrorEffect(data.errors)
                    }
                }
                is ChangeModifierQuantityResult -> {
                    val error = data.error
                    if (error != null) {
                        command = MenuItemDetailsCommand.ShowSelectionErrorEffect(error)
                    }
                }
                is ChangeComboModifierQuantityUseCaseResult -> {
                    val error = data.error
                    if (error != null) {
                        command = MenuItemDetailsCommand.ShowSelectionErrorEffect(error)
                    }
                }
                is NutritionInfoResult ->
                    command = MenuItemDetailsCommand.NutritionInfoEffect(data.restaurantId, data.menuItemDetail)
                is MenuItemDetailsCommand -> command = data
            }
        }
        return command
    }

    /**
     * Every branch starts from the current state. A success type without a branch throws
     * IllegalArgumentException, so any new result posted through applyResult needs one here.
     */
    override fun toViewState(result: UseCaseResult<*>): MenuItemDetailsViewState {
        var state = getViewState()
        when (result) {
            is UseCaseResult.Success<*> -> {
                val data = result.data
                val settings = appSettings
                when (data) {
                    is OrderDetailsResult -> {
                        val current = getViewState()
                        val menuItem = data.menuItem
                        // The main tree leaves out the COMBO_PRIMARY and COMBO_SIDE groups; the
                        // combo tree below is built from the full item in comboMode.
                        val builder = ModifierTreeBuilder(menuItem.withoutComboOptions())
                        val currentLocation = location
                        // Loyalty is turned on in the tree only once the location has loaded and
                        // the app setting allows it.
                        builder.isLoyaltyEnabled = currentLocation != null && settings.isLoyaltyEnabled
                        val pointsBalance = data.pointsBalance
                        // The points balance becomes the builder's quantityLimit, and
                        // limitsEnforced follows canRedeemPoints.
                        builder.quantityLimit = pointsBalance
                        val canRedeemPoints = data.canRedeemPoints
                        builder.limitsEnforced = canRedeemPoints
                        val newTree = builder.build(settings)
                        tree = newTree
                        val totalPrice = newTree.calculateTotalPrice().orZero()
                        val totalCalories = tree?.calculateTotalCalories() ?: 0
                        var newState = current.copy(
                            rootNode = newTree.rootNode,
                            selection = newTree.selections,
                            totalPrice = totalPrice,
                            totalCalories = totalCalories,
                            workingNode = newTree.getWorkingNode(),
                            comboWorkingNode = comboTree.getWorkingNode(),
                            tree = newTree,
                        )
                        // The combo tree gets the same loyalty and points limits as the main tree;
                        // its total is kept apart in totalComboPrice and totalComboCalories.
                        if (menuItem.isCombo()) {
                            val comboBuilder = ModifierTreeBuilder(menuItem)
                            val comboLocation = location
                            comboBuilder.isLoyaltyEnabled = comboLocation != null && settings.isLoyaltyEnabled
                            comboBuilder.quantityLimit = pointsBalance
                            comboBuilder.limitsEnforced = canRedeemPoints
                            comboBuilder.comboMode = true
                            val newComboTree = comboBuilder.build(settings)
                            comboTree = newComboTree
                            val comboTotalPrice = newComboTree.calculateTotalPrice().orZero()
                            val comboTotalCalories = comboTree?.calculateTotalCalories() ?: 0
                            newState = newState.copy(
                                rootNodeCombo = newComboTree.rootNode,
                                selectionCombo = newComboTree.selections,
                                totalComboPrice = comboTotalPrice,
                                totalComboCalories = comboTotalCalories,
                                tree = newTree,
                            )
                        }
                        val restaurantId = data.restaurantId
                        // Nutrition info shows only when the location's preferences display it and
                        // the item has nutrition or menu item types.
                        val isEligible = location.isMealPlanEligible(menuItem)
                        // Uses the balance state carried over from the previous view state,
                        // because cards and basket may have arrived before the item.
                        val buttonState = getButtonState(menuItem, newState.mealBalanceState)
                        // Points are redeemed automatically only when the flow was opened for this item.
                        val redeemAutomatically = if (::flowData.isInitialized) {
                            val addFlowData = flowData as? MenuItemDetailsFlowData.AddMenuItemFlowData
                            if (addFlowData != null) {
                                val action = addFlowData.action
                                action is MenuItemDetailsAction.AutomaticallyRedeemPointsAction &&
                                    action.menuItemId == menuItem.id
                            } else {
                                false
                            }
                        } else {
                            false
                        }
                        val isRedeemPointsAvailable = data.canRedeemPoints
                        // originalSelection is null because a new item has no saved spec.
                        val receivedState = newState.copy(
                            restaurantId = restaurantId,
                            itemDetails = menuItem,
                            originalSelection = null,
                            buttonState = buttonState,
                            showNutritionInfo = isEligible,
                            redeemPointsAutomatically = redeemAutomatically,
                            availableRedeemPoints = data.pointsBalance,
                            isRedeemPointsAvailable = isRedeemPointsAvailable,
                            tree = newTree,
                        )
                        state = receivedState
                        // Runs a calculate-only conversion so calculatedOrderItem reflects the
                        // default selections; onlyCalculate keeps this from adding anything to the
                        // basket. Posted to Main, so that it runs after this state is set (run at once, its result was overwritten).
                        viewModelScope.launch(Dispatchers.Main) {
                            receivedState.menuItem?.let { convertModifierTreeToOrderItem(newTree, it, true) }
                        }
                    }

                    is GetCachedCustomerUseCase.GetCachedCustomerResult -> {
                        val loadedCustomer = data.customer
                        customer = loadedCustomer
                        state = state.copy(customer = loadedCustomer)
                    }

                    is UpdateViewStateResult -> state = data.viewState

                    is GetOrderMenuItemByClientIdResult -> {
                        val item = data.orderItem as? SharedOrderItem
                        var current = getViewState()
                        // If the saved entry isn't a SharedOrderItem, the trees are left alone and
                        // itemDetails becomes null.
                        if (item != null) {
                            val menuItem = item.menuItemDetail
                            val builder = ModifierTreeBuilder(menuItem.withoutComboOptions())
                            val currentLocation = location
                            builder.isLoyaltyEnabled = currentLocation != null && settings.isLoyaltyEnabled
                            builder.quantityLimit = data.pointsBalance
                            builder.limitsEnforced = data.canRedeemPoints
                            val newTree = builder.build(settings)
                            val spec = item.orderedItem
                            newTree.applySpec(spec)
                            tree = newTree
                            val totalPrice = newTree.calculateTotalPrice().orZero()
                            val totalCalories = newTree.calculateTotalCalories() ?: 0
                            val rootNode = newTree.rootNode
                            val selections = newTree.selections
                            val workingNode = newTree.getWorkingNode()
                            val comboWorkingNode = comboTree.getWorkingNode()
                            current = current.copy(
                                rootNode = rootNode,
                                selection = selections,
                                totalPrice = totalPrice,
                                totalCalories = totalCalories,
                                workingNode = workingNode,
                                comboWorkingNode = comboWorkingNode,
                                tree = newTree,
                            )
                            // This combo tree gets loyalty and comboMode from the builder; the
                            // saved spec is replayed into it as well.
                            if (menuItem.isCombo()) {
                                val comboBuilder = ModifierTreeBuilder(menuItem)
                                val comboLocation = location
                                comboBuilder.isLoyaltyEnabled = comboLocation != null && settings.isLoyaltyEnabled
                                comboBuilder.comboMode = true
                                val newComboTree = comboBuilder.build(settings)
                                newComboTree.applySpec(spec)
                                comboTree = newComboTree
                                current = current.copy(
                                    rootNodeCombo = newComboTree.rootNode,
                                    selectionCombo = newComboTree.selections,
                                )
                            }
                        }
                        val menuItem = item?.menuItemDetail
                        val restaurantId = data.restaurantId
                        val isEligible = location.isMealPlanEligible(menuItem)
                        // The saved spec is kept as originalSelection; the button reflects update
                        // mode through updateItemId.
                        val receivedState = current.copy(
                            restaurantId = restaurantId,
                            itemDetails = menuItem,
                            originalSelection = item?.orderedItem,
                            buttonState = getButtonState(menuItem, current.mealBalanceState),
                            showNutritionInfo = isEligible,
                            tree = tree,
                        )
                        state = receivedState
                        // The same deferred calculate-only conversion as the add path, run only
                        // when both the tree and the menu item exist.
                        viewModelScope.launch(Dispatchers.Main) {
                            val receivedTree = receivedState.tree
                            val receivedMenuItem = receivedState.menuItem
                            if (receivedTree != null && receivedMenuItem != null) {
                                convertModifierTreeToOrderItem(receivedTree, receivedMenuItem, true)
                            }
                        }
                    }

                    is ShowComboResult -> state = state.copy(showCombo = true, currentSelection = data.orderedItem)

                    is AddedToBasketResult -> Unit

                    is GetBadgesResult -> state = state.copy(badgeModelList = data.badges)

                    is UpdateOrderItemInBasketResult -> {
                        // After an update the analytics event carries the order type name and item
                        // name, with no location name.
                        val orderItem = data.orderItem
                        flowData.restaurantId
                        val orderTypeName = flowData.orderType.name
                        orderItem.id
                        val name = orderItem.name
                        orderItem.quantity
                        analyticsTracker.sendAll(OrderEvent.OrderItemAddedEvent(orderTypeName, name, null))
                    }

                    is GetObservableCustomerCardsForCurrentBrandUseCase.GetObservableCustomerCardsForCurrentBrandResult -> {
                        // updateMealBalanceState posts its own state through applyResult, so the
                        // state is read again afterwards and the balance update is kept.
                        customerCards = data.cards
                        updateMealBalanceState()
                        state = getViewState().copy()
                    }

                    is GetClientAppPaymentCardProgramsUseCase.GetClientAppPaymentCardProgramsResult -> state = selectPaymentProgram(data.programs)

                    is SubscribeBasketResult -> {
                        // Same order as for cards: store, recompute balance, then read the state
                        // that the recompute produced.
                        customerBasket = data.basket
                        updateMealBalanceState()
                        state = getViewState()
                    }

                    is ChangeModifierQuantityResult -> {
                        // Replaces the main tree and totals. Example: parent group maxQuantity 2
                        // whose non-placeholder options add up to quantity 1 gives 2 > 1, so its
                        // key leaves expandedKeys and the group can become the working node again;
                        // at quantity 2 the key stays.
                        val newTree = data.tree
                        tree = newTree
                        val totalPrice = newTree.calculateTotalPrice().orZero()
                        val totalCalories = tree?.calculateTotalCalories() ?: 0
                        val option = data.node
                        val changedTree = data.tree
                        val parent = changedTree.getParent(option) as? ModifierTreeNode.GroupNode
                        var selectedQuantity = 0
                        val options = parent?.children
                        if (options != null) {
                            selectedQuantity = options.filter { !it.isPlaceholder() }
                                .sumOf { changedTree.selections[it.id]?.quantity ?: 0 }
                        }
                        // Without a parent group the limit is Int.MAX_VALUE and the key removed is
                        // null, which changes nothing.
                        val maxQuantity = parent?.modifier?.maxQuantity ?: Int.MAX_VALUE
                        // A group that can take more options is shown expanded again.
                        if (maxQuantity > selectedQuantity) {
                            expandedKeys.remove(parent?.key)
                        }
                        val current = getViewState()
                        val changedState = current.copy(
                            rootNode = changedTree.rootNode,
                            selection = changedTree.selections,
                            errors = emptyMap(),
                            totalPrice = totalPrice,
                            totalCalories = totalCalories,
                            workingNode = changedTree.getWorkingNode(),
                            comboWorkingNode = comboTree.getWorkingNode(),
                            tree = tree,
                        )
                        state = changedState
                        // The order item is recalculated only when the change produced no
                        // selection error.
                        if (data.error == null) {
                            viewModelScope.launch(Dispatchers.Main) {
                                changedState.menuItem?.let { convertModifierTreeToOrderItem(data.tree, it, true) }
                            }
                        }
                    }

                    is ChangeComboModifierQuantityUseCaseResult -> {
                        // Combo changes update only comboTree and the combo fields; totals and
                        // main-tree errors stay as they were.
                        comboTree = data.tree
                        val current = getViewState()
                        val changedTree = data.tree
                        state = current.copy(
                            rootNodeCombo = changedTree.rootNode,
                            selectionCombo = changedTree.selections,
                            errorsCombo = emptyMap(),
                            comboWorkingNode = comboTree.getWorkingNode(),
                        )
                    }

                    is CalculateOrderItemResult -> state = getViewState().copy(calculatedOrderItem = data.orderItem)

                    is ShowValidationErrorsResult -> {
                        // Errors are keyed by node id and go to errors or errorsCombo depending on
                        // which step is shown; a fresh uuid makes each state distinct even when
                        // the same errors repeat.
                        val current = getViewState()
                        val errors = data.errors.associate { it.node.id to it.errorType }
                        val validationErrors = current.errors
                        val isCombo = current.showCombo
                        state = current.copy(
                            errors = if (!isCombo) errors else validationErrors,
                            errorsCombo = if (isCombo) errors else current.errorsCombo,
                        ).copy(uuid = UUID.randomUUID().toString())
                    }

                    is ConvertModifierTreeToOrderItemResult -> {
                        // Only full conversions arrive here, because calculate-only ones are
                        // rewrapped as CalculateOrderItemResult. In the combo step the result is
                        // merged into the base selection; otherwise it goes to onItemSelected.
                        if (getViewState().showCombo) {
                            mergeOrderedItem(data.spec)
                        } else {
                            onItemSelected(data.spec)
                        }
                        // Re-read because the calls above may already have posted newer states.
                        state = getViewState()
                    }

                    else -> throw IllegalArgumentException("Success is not handled for data = $data")
                }
            }

            is UseCaseResult.Error -> {
                // A payment-program load failure is handled as an empty program list; any other
                // error just clears loading.
                state = if (result.exception is GetClientAppPaymentCardProgramsUseCase.GetClientAppPaymentCardProgramsException) {
                    selectPaymentProgram(emptyList())
                } else {
                    state.copy(isLoading = false)
                }
            }

            is UseCaseResult.Loading -> state = state.copy(isLoading = true)
        }
        return state
    }

    /**
     * In update mode the spec replaces the basket entry. In add mode points are redeemed only when
     * automatic redemption and availability are both set and the balance covers a positive total.
     * Example: balance 500 with totalPoints 300 redeems; totalPoints 0 or balance 200 does not.
     */
    fun addItemToBasket(spec: OrderedItemSpec) {
        // Without a state or loaded item details nothing is submitted.
        val state = viewState.value ?: return
        val detail = state.itemDetails ?: return
        if (updateItemId != null) {
            val item = SharedOrderItem(null, detail, spec)
            val request = UpdateOrderItemInBasketRequest(flowData.restaurantId, flowData.orderType, item)
            launchFlowUseCase(updateOrderItemInBasketUseCase, request) { applyResult(it) }
        } else {
            val redeemWithPoints = if (getViewState().redeemPointsAutomatically && getViewState().isRedeemPointsAvailable) {
                val balance = getViewState().availableRedeemPoints.orZero()
                val price = spec.totalPoints.toDouble()
                price > 0.0 && balance >= price
            } else {
                false
            }
            val request = AddToBasketRequest(flowData.restaurantId, flowData.orderType, detail, spec, redeemWithPoints)
            launchFlowUseCase(addToBasketUseCase, request) { applyResult(it) }
        }
    }

    /**
     * Sends the item-added analytics event only once the location is known. A combo item then
     * moves to the combo step through ShowComboResult instead of being added.
     */
    fun onItemSelected(spec: OrderedItemSpec) {
        val state = viewState.value ?: return
        val detail = state.itemDetails ?: return
        spec.id
        detail.prices.firstOrNull()
        val name = spec.name
        spec.unitPrice
        val currentLocation = location
        if (currentLocation != null) {
            flowData.restaurantId
            val orderTypeName = flowData.orderType.name
            val locationName = ViewModelHelpers.locationName(currentLocation)
            analyticsTracker.sendAll(OrderEvent.OrderItemAddedEvent(orderTypeName, name, locationName))
        }
        if (detail.isCombo()) {
            applyResult(UseCaseResult.Success(ShowComboResult(spec)))
        } else {
            addItemToBasket(spec)
        }
    }

    /**
     * VIEW_ONLY for the three unavailable ordering states. Otherwise NO_MEAL_BALANCE when the item
     * has exactly one price and that price is meal-plan eligible, the balance state is known and
     * not Available, and the customer isn't exempt; then FOR_CUSTOMIZE in update mode, else
     * REGULAR. An item with two prices never gets NO_MEAL_BALANCE.
     */
    fun getButtonState(
        menuItem: MenuItemDetail?,
        mealBalanceState: MealBalanceState?,
    ): MenuItemDetailsStore.ButtonState {
        val stateOfOrdering = flowData.stateOfOrdering
        val isMealOnlyItem: Boolean? = menuItem?.let {
            val prices = it.prices
            prices.size == 1 && prices.firstOrNull()?.isEligibleForMealPlanFlag == true
        }
        val isExempt = ::customer.isInitialized && customer.isMealPlanExempt()
        return if (stateOfOrdering != LocationStateOfOrdering.VIEW_ONLY_MODE &&
            stateOfOrdering != LocationStateOfOrdering.PRE_ORDER_UNAVAILABLE &&
            stateOfOrdering != LocationStateOfOrdering.ORDER_UNAVAILABLE
        ) {
            if (mealBalanceState != null && mealBalanceState != MealBalanceState.Available &&
                isMealOnlyItem == true && !isExempt
            ) {
                MenuItemDetailsStore.ButtonState.NO_MEAL_BALANCE
            } else if (updateItemId != null) {
                MenuItemDetailsStore.ButtonState.FOR_CUSTOMIZE
            } else {
                MenuItemDetailsStore.ButtonState.REGULAR
            }
        } else {
            MenuItemDetailsStore.ButtonState.VIEW_ONLY
        }
    }

    /**
     * A client id is passed only in update mode. With onlyCalculate, a success is rewrapped as
     * CalculateOrderItemResult and only sets calculatedOrderItem; otherwise the
     * ConvertModifierTreeToOrderItemResult reaches toViewState and leads to a basket submission.
     */
    fun convertModifierTreeToOrderItem(tree: ModifierSelector, menuItem: MenuItemDetail, onlyCalculate: Boolean) {
        viewModelScope.launch {
            val restaurantId = flowData.restaurantId
            val orderType = flowData.orderType
            val clientId = when (val data = flowData) {
                is MenuItemDetailsFlowData.AddMenuItemFlowData -> null
                is MenuItemDetailsFlowData.UpdateMenuItemFlowData -> data.orderMenuItemClientId
            }
            val request = ConvertModifierTreeToOrderItemRequest(restaurantId, orderType, menuItem, tree, clientId)
            convertModifierTreeToOrderItemUseCase.execute(request).collect { result ->
                val converted = (result as? UseCaseResult.Success<*>)?.data as? ConvertModifierTreeToOrderItemResult
                if (onlyCalculate && converted != null) {
                    applyResult(
                        UseCaseResult.Success(CalculateOrderItemResult(converted.item, converted.spec))
                    )
                } else {
                    applyResult(result)
                }
            }
        }
    }

    /**
     * The Permanent and Scheduled banners are left out when dismissed; ClosedMode and Hidden are
     * added whenever their conditions hold.
     */
    fun getWarnings(
        location: Location?,
        stateOfOrdering: LocationStateOfOrdering,
        isPreOrderEnabled: Boolean,
    ): ArrayList<BannerType.Closed> {
        val holder = warningsHolder
        val warnings = ArrayList<BannerType.Closed>()
        // View-only ordering or a browse-only location each lead to the Permanent banner.
        if (stateOfOrdering == LocationStateOfOrdering.VIEW_ONLY_MODE || (location != null && location.isBrowseOnly())) {
            val viewOnly = BannerType.Closed.Permanent
            if (!holder.dismissedWarnings.contains(viewOnly)) {
                warnings.add(viewOnly)
            }
        }
        val isPreOrderAllowed = location?.isHasAdvancedOrders() ?: false
        val canPreOrder = isPreOrderEnabled && isPreOrderAllowed
        // The closed banner is added only when the location doesn't take advanced orders.
        if ((location?.isAvailable == false ||
                location?.availabilityStatus.isClosed() ||
                location?.availabilityStatus == AvailabilityTimeStatus.NOT_WORKED_TODAY) &&
            !isPreOrderAllowed
        ) {
            warnings.add(BannerType.Closed.ClosedMode(canPreOrder))
        }
        // A null location counts as ordering enabled; the Scheduled banner needs the location's
        // ordering flag off while the app's ordering setting is on.
        val isOrderingEnabled = location?.isMobileOrderingFlag ?: true
        if (!isOrderingEnabled && holder.settings.isOrderingEnabled()) {
            if (location == null) {
                return warnings
            }
            // A Scheduled banner is treated as dismissed when a dismissed Scheduled entry has the
            // same index as this location's id.
            val dismissedLocationIds = holder.dismissedWarnings
                .filterIsInstance<BannerType.Closed.Scheduled>()
                .map { it.index }
            val locationId = location.id
            if (!dismissedLocationIds.contains(locationId)) {
                warnings.add(BannerType.Closed.Scheduled(locationId))
            }
        }
        if (stateOfOrdering == LocationStateOfOrdering.PRE_ORDER_UNAVAILABLE) {
            warnings.add(BannerType.Closed.Hidden)
        }
        return warnings
    }

    /**
     * Before the first state is posted, returns a default state built from the location and
     * settings. This default isn't stored, so each call builds it again.
     */
    fun getViewState(): MenuItemDetailsViewState {
        val liveData = viewState
        return if (liveData.value == null) {
            val buttonState = MenuItemDetailsStore.ButtonState.REGULAR
            val isEligible = location.isMealPlanEligible(null)
            val showCalories = location?.preferences?.isDisplayCalories() ?: false
            val settings = appSettings
            val specialInstructionsEnabled = settings.showZeroCalories()
            val quantitySelectorEnabled = settings.showZeroPrices()
            val preOrderEnabled = settings.isPreorderEnabled
            settings.googlePayCurrencyCode
            // Positional arguments: their order must match the ViewState constructor exactly.
            MenuItemDetailsViewState(
                true, false, -1, null, null, null, null, null, buttonState, null, isEligible, showCalories,
                null, emptyMap(), emptyMap(), 0.0, null, null, emptyMap(), emptyMap(), 0.0, null, null, null,
                null, null, specialInstructionsEnabled, quantitySelectorEnabled, preOrderEnabled, false, null, true,
                emptyList(), emptyList(), null, false,
            )
        } else {
            liveData.value!!
        }
    }

    /**
     * Returns the first group, in depth-first order from the root, that isn't in expandedKeys and
     * whose children's selected quantities add up to less than its maxQuantity. Example: a group
     * with max 1 and nothing selected is returned; once one option is selected it is skipped. A
     * null selector gives null.
     */
    fun ModifierSelector?.getWorkingNode(): ModifierTreeNode? {
        val selector = this ?: return null
        return findWorkingNode(selector.rootNode, null) { node, _ ->
            node is ModifierTreeNode.GroupNode && node.key !in expandedKeys &&
                node.children.sumOf { selector.selections[it.id]?.quantity ?: 0 } < node.modifier.maxQuantity
        }
    }

    /**
     * Appends the combo spec's ordered items to the base selection stored by ShowComboResult,
     * keeps the base's other fields, and submits the result; without a base selection nothing
     * happens.
     */
    fun mergeOrderedItem(spec: OrderedItemSpec) {
        val state = viewState.value ?: return
        val orderedItem = state.currentSelection ?: return
        val item = orderedItem.copy(
            orderedItems = orderedItem.orderedItems.plus(spec.orderedItems)
        )
        addItemToBasket(item)
    }

    /**
     * Returns true only when the conversion that leads to the basket was launched; a missing tree,
     * missing details or errors give false.
     */
    fun validateAndSubmit(isCombo: Boolean): Boolean {
        val state = getViewState()
        val tree = if (isCombo) {
            // Callers check comboTree for null before asking for the combo path.
            comboTree!!
        } else {
            tree ?: return false
        }
        val detail = if (isCombo) {
            state.itemDetails?.comboOptionsOnly()
        } else {
            state.itemDetails?.withoutComboOptions()
        }
        if (detail == null) return false

        // Errors are collected while holding the tree's monitor.
        val errors = synchronized(tree) {
            val list = ArrayList<ModifierValidationError>()
            tree.collectErrors(list, tree.rootNode)
            list
        }
        if (errors.isNotEmpty()) {
            applyResult(UseCaseResult.Success(ShowValidationErrorsResult(errors)))
            return false
        }

        if (isCombo) {
            // At least one combo option has to be chosen.
            val hasNoSelectedOption = tree.selections.keys.none {
                tree.getNodeById(it)?.modifier?.level == Level.Option
            }
            if (hasNoSelectedOption) {
                // One COMBO_OPTION_REQUIRED error per combo root group, so every group is marked.
                val comboErrors = tree.rootNode.children.map {
                    ModifierValidationError(it, ModifierValidationErrorType.COMBO_OPTION_REQUIRED)
                }
                applyResult(UseCaseResult.Success(ShowValidationErrorsResult(comboErrors)))
                return false
            }
        }

        convertModifierTreeToOrderItem(tree, detail, false)
        return true
    }

    /**
     * Picks the first program with supportMealPlan true, or null if none, and emits it in
     * RegisterCustomerCardEffect; after a load error this emits null.
     */
    fun selectPaymentProgram(list: List<PaymentCardProgram>): MenuItemDetailsViewState {
        val program = list.firstOrNull { it.supportMealPlan == true }
        applyEffect(UseCaseResult.Success(MenuItemDetailsCommand.RegisterCustomerCardEffect(program)))
        return getViewState().copy(isLoading = false)
    }

    /**
     * Result of a calculate-only conversion; toViewState keeps only orderItem, as
     * calculatedOrderItem.
     */
    data class CalculateOrderItemResult(
        val orderItem: OrderItem,
        val spec: OrderedItemSpec,
    )

    /**
     * Combo counterpart of the quantity-change result, so the combo tree's changes never overwrite
     * tree.
     */
    data class ChangeComboModifierQuantityUseCaseResult(
        val tree: ModifierSelector,
        val node: ModifierTreeNode.OptionNode,
        val error: ModifierValidationError?,
    )

    /**
     * Carries the item and restaurant to toEffect, which turns them into NutritionInfoEffect.
     */
    data class NutritionInfoResult(
        val restaurantId: Int,
        val menuItemDetail: MenuItemDetail,
    )

    /**
     * Moves the screen to the combo step and keeps the confirmed base selection for
     * mergeOrderedItem.
     */
    data class ShowComboResult(val orderedItem: OrderedItemSpec)

    /**
     * toViewState shows these on the active tree; toEffect also emits them as a command when the
     * list isn't empty.
     */
    data class ShowValidationErrorsResult(val errors: List<ModifierValidationError>)

    /**
     * Carries a fully built view state that toViewState returns unchanged.
     */
    data class UpdateViewStateResult(val viewState: MenuItemDetailsViewState)

    companion object {
        /**
         * Used for showNutritionInfo. It is false for a null location or item and needs the
         * location's nutritional-info preference.
         */
        @JvmStatic
        fun Location?.isMealPlanEligible(itemDetail: MenuItemDetail?): Boolean =
            this?.preferences?.isDisplayNutritionalInfo() == true &&
                (itemDetail?.hasNutrition == true || itemDetail?.menuItemTypes.isNullOrEmpty().not())

        @JvmStatic
        fun MenuItemDetail.isCombo() = hasComboOptionGroup

        /**
         * Removes only COMBO_SIDE and COMBO_PRIMARY groups; COMBO_UNDEFINED groups stay in the
         * main tree.
         */
        @JvmStatic
        fun MenuItemDetail.withoutComboOptions() = copy(optionGroups = optionGroups.filter {
            it.modType != ModType.COMBO_SIDE && it.modType != ModType.COMBO_PRIMARY
        })

        /**
         * Pre-order depth-first search: the node is tested before its children, each child gets
         * its parent, and the first match ends the search.
         */
        @JvmStatic
        fun findWorkingNode(
            node: ModifierTreeNode,
            parent: ModifierTreeNode?,
            predicate: (ModifierTreeNode, ModifierTreeNode?) -> Boolean,
        ): ModifierTreeNode? {
            if (predicate(node, parent)) return node
            node.children().forEach {
                findWorkingNode(it, node, predicate)?.let { sel -> return sel }
            }
            return null
        }
    }
}

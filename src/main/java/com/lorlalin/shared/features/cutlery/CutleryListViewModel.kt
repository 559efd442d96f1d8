/*
 * Builds a selectable modifier tree from cutlery groups, tracks the quantities chosen in it and
 * sends them to the add-cutlery use case. OnInit converts each group into an OptionGroupFulfilled,
 * builds the tree, keeps it in currentTree and publishes the new state through applyResult.
 * OnSelectOptionEvent runs the change-quantity use case on that tree; its result replaces
 * currentTree and is reduced in toViewState into selectedMap and the button flag. OnRetry sends
 * every group's menu items with selectedMap, and toEffect turns outcomes into dismiss, close or
 * error effects. Selection events that arrive before OnInit are dropped because currentTree is
 * still null.
 */
package com.lorlalin.shared.features.cutlery

import android.content.res.Resources
import androidx.lifecycle.viewModelScope
import com.lorlalin.orderon.R
import com.lorlalin.shared.app.settings.AppSettings
import com.lorlalin.shared.data.network.model.Action
import com.lorlalin.shared.data.network.model.ModType
import com.lorlalin.shared.data.ui.MenuItemDetail
import com.lorlalin.shared.data.ui.Option
import com.lorlalin.shared.data.ui.OptionGroupFulfilled
import com.lorlalin.shared.domain.exception.ConnectionException
import com.lorlalin.shared.domain.exception.ServerException
import com.lorlalin.shared.features.order.details_v2.tree.ModifierSelector
import com.lorlalin.shared.features.order.details_v2.tree.ModifierTreeBuilder
import com.lorlalin.shared.features.order.details_v2.SelectedOption
import com.lorlalin.shared.features.order.details_v2.tree.ModifierTreeNode
import com.lorlalin.shared.features.order.details_v2.usecase.ChangeModifierQuantityUseCase
import com.lorlalin.shared.features.order.details_v2.usecase.ChangeModifierQuantityUseCaseRequest
import com.lorlalin.shared.features.order.details_v2.usecase.ChangeModifierQuantityUseCaseResult
import com.lorlalin.shared.presentation.BaseViewModel
import com.lorlalin.shared.presentation.text.TextMessage
import kotlinx.coroutines.launch
import mapper.toOptionPrice
import app.api2.Result2

import java.util.UUID

class CutleryListViewModel(
    private val addCutleryItemsToOrderUseCase: AddCutleryItemsToOrderUseCase,
    private val changeModifierQuantityUseCase: ChangeModifierQuantityUseCase.Impl,
    private val appSettings: AppSettings,
    private val resources: Resources
) : BaseViewModel<CutleryContract.Intent, CutleryContract.ViewState, CutleryContract.Effect>(), CutleryContract {
    /**
     * Latest tree: set by OnInit, replaced by every change-quantity result, and read when an
     * option is selected.
     */
    private var currentTree: ModifierSelector? = null

    override fun handleEvent(intent: CutleryContract.Intent) {
        when (intent) {
            is CutleryContract.Intent.OnInit -> {
                when (intent.flowData) {
                    is CutleryListFlowData.ShowCutleryGroupListItems -> {
                        val groups = intent.flowData.groups

                        // Each group becomes an unrestricted multi-select group with minimum and
                        // default quantity 0 and maximum Int.MAX_VALUE, so no choice is required
                        // and no limit applies.
                        val groupsFulfilled = groups.map { group ->
                            val groupId = group.id
                            // A blank group name falls back to the cutlery list title string.
                            val groupName =
                                group.name.takeUnless { it.isBlank() } ?: resources.getString(
                                    R.string.mgn_cutlery_list_content_title
                                )
                            val groupDescription = group.description

                            OptionGroupFulfilled(
                                id = groupId,
                                name = groupName,
                                description = groupDescription,
                                lastUpdatedDatetime = "",
                                modType = ModType.UNDEFINED,
                                action = Action.NO_ACTION,
                                options = group.menuItems.map { item ->
                                    val optionPrices =
                                        item.prices.map { price -> price.toOptionPrice() }
                                    // Each menu item becomes one option with the same id, so
                                    // option ids in the tree equal menu item ids; none start
                                    // preselected.
                                    Option(
                                        id = item.id,
                                        name = item.name,
                                        prices = optionPrices,
                                        isSoldOut = item.isSoldOut,
                                        soldOutState = item.soldOutState,
                                        isPreselected = false,
                                        isToggle = false,
                                    )
                                },
                                singleSelection = false,
                                minQuantity = 0,
                                defaultQuantity = 0,
                                maxQuantity = Int.MAX_VALUE,
                                metaData = emptyList(),
                                sequence = 0,
                            )
                        }
                        val detail = MenuItemDetail(
                            optionGroups = groupsFulfilled,
                        )
                        val modifierTreeBuilder = ModifierTreeBuilder(detail)
                        // Cutlery and condiments are always chosen item by item (the location holds no such setting).
                        modifierTreeBuilder.customizable = true
                        modifierTreeBuilder.noThanksSelected = false
                        val tree =
                            modifierTreeBuilder.build(appSettings)

                        // Stored before the state is published so that a selection event which
                        // follows can find the tree.
                        currentTree = tree
                        // selectedMap is not set here, so it keeps its previous value until a
                        // quantity change rebuilds it.
                        val state = currentState().copy(
                            groups = groups,
                            rootNode = tree.rootNode,
                            selection = tree.selections,
                            errors = emptyMap(),
                        )
                        // The UpdateViewStateResult branch of toViewState handles this payload,
                        // recomputing the button flag and giving the state a new uuid.
                        applyResult(
                            Result2.Success(
                                UpdateViewStateResult(state)
                            )
                        )
                    }
                }
            }

            is CutleryContract.Intent.OnRetry -> {
                val state = currentState()
                // With no groups yet, the request carries an empty item list.
                val menuItems = (state.groups?.flatMap { group ->
                    group.menuItems
                } ?: emptyList())
                val selectedMap = state.selectedMap
                // Quantities are keyed by option id, which equals the menu item id, so they line
                // up with menuItems; canRemoveItem keeps its default of true.
                val request = AddCutleryItemsToOrderRequest(
                    menuItems = menuItems,
                    quantityMap = selectedMap,
                    isEditableItems = true,
                )
                // Results from the use case flow are collected by a ResultCollector bound to this
                // view model.
                launchFlowUseCase(
                    addCutleryItemsToOrderUseCase,
                    request,
                    ResultCollector(this)
                )
            }

            is CutleryContract.Intent.OnSelectOptionEvent -> {
                val selectedNode = intent.node
                val selectedOption = intent.selectedOption

                // Ignored until OnInit has built a tree.
                currentTree?.let { tree ->
                    onSelectOptionEvent(tree, selectedNode, selectedOption)
                }
            }
        }
    }

    /**
     * Maps a result to a one-off effect, or to null when none applies.
     */
    override fun toEffect(value: Result2<*>): CutleryContract.Effect? = when (value) {
        is Result2.Success -> {
            when (val data = value.data) {
                is AddCutleryItemsToOrderResult -> {
                    // A finished add closes the screen with Dismiss.
                    CutleryContract.Effect.Dismiss
                }

                is CutleryContract.Effect -> {
                    // Payloads that already are effects pass through unchanged.
                    data
                }

                else -> {
                    null
                }
            }
        }

        is Result2.Error -> {
            when (value.exception) {
                is ServerException -> {
                    CutleryContract.Effect.ShowError(
                        TextMessage.CharSequenceTextMessage(
                            value.exception.errorDescription
                        )
                    )
                }

                is ConnectionException -> {
                    // Connection failures close the screen instead of showing a message.
                    CutleryContract.Effect.Close
                }

                else -> {
                    // Other failures show their localized message, or a fixed fallback text when
                    // there is none.
                    CutleryContract.Effect.ShowError(
                        TextMessage.CharSequenceTextMessage(
                            value.exception.localizedMessage ?: "Unknown Exception"
                        )
                    )
                }
            }
        }

        is Result2.Loading -> {
            null
        }
    }

    /**
     * Loading sets isLoading to true, while Error and a finished add set it to false; other
     * successes take whatever the new state carries.
     */
    override fun toViewState(value: Result2<*>): CutleryContract.ViewState {
        val currentViewState = currentState()

        val result = when (value) {
            is Result2.Success -> {
                when (val data = value.data) {
                    is UpdateViewStateResult -> {
                        // The add button is enabled only when some selected quantity is positive:
                        // a map of {5 to 0} disables it and {5 to 2} enables it.
                        data.viewState.copy(
                            isBtnAddToOrderEnabled = data.viewState.selectedMap.values.any {
                                it > 0
                            },
                        ).also {
                            it.uuid = UUID.randomUUID().toString()
                        }
                    }

                    is AddCutleryItemsToOrderResult -> {
                        currentViewState.copy(
                            isLoading = false,
                        )
                    }

                    is ChangeModifierQuantityUseCaseResult -> {
                        // The returned tree replaces currentTree, so the next selection starts
                        // from it.
                        val tree = data.tree
                        currentTree = tree

                        // Selected quantities keyed by option id, only for options with a positive quantity.
                        val quantitiesMap = hashMapOf<Int, Int>()
                        val selection = tree.selections

                        // Only two levels are walked, the root's groups and their options, so
                        // options of deeper nested groups are not counted in selectedMap.
                        tree.rootNode.children.forEach { node ->
                            node.children.forEach { subNode ->
                                val subNodeId = subNode.id
                                // For example, a node whose selection has quantity 2 for option 7
                                // adds the entry 7 to 2; a quantity of 0 or a missing entry adds
                                // nothing.
                                if (selection.containsKey(subNodeId) && (selection[subNodeId]?.quantity
                                        ?: 0) > 0
                                ) {
                                    // Keyed by the option's id rather than the tree node id,
                                    // matching the menu item ids that OnRetry sends.
                                    quantitiesMap[subNode.option.id] = selection[subNodeId]?.quantity
                                        ?: 0
                                }
                            }
                        }

                        // errors is cleared on every quantity change.
                        currentState().copy(
                            selectedMap = quantitiesMap,
                            isBtnAddToOrderEnabled = quantitiesMap.values.any { it > 0 },
                            rootNode = tree.rootNode,
                            selection = tree.selections,
                            errors = emptyMap(),
                        )
                    }

                    else -> {
                        // Success payloads of any other type throw instead of being ignored.
                        throw IllegalArgumentException("Success is not handled for data = $data")
                    }
                }
            }

            is Result2.Error -> {
                currentViewState.copy(
                    isLoading = false,
                )
            }

            is Result2.Loading -> {
                currentViewState.copy(
                    isLoading = true,
                )
            }
        }

        return result
    }

    // Event - Select option
    fun onSelectOptionEvent(
        tree: ModifierSelector,
        node: ModifierTreeNode.OptionNode,
        selectedOption: SelectedOption
    ) {
        // Runs in viewModelScope, so collection stops when the view model is cleared.
        viewModelScope.launch {
            val changeModifierQuantityUseCaseRequest = ChangeModifierQuantityUseCaseRequest(
                tree = tree,
                node = node,
                quantity = selectedOption.quantity,
                halfPart = selectedOption.selectedHalfPart
            )
            // Every result the use case emits is passed to applyResult.
            changeModifierQuantityUseCase.invoke(changeModifierQuantityUseCaseRequest).collect { result ->
                applyResult(result)
            }
        }
    }

    /**
     * Until viewState has a value, a default state is built from app settings, and it is rebuilt
     * anew on each call.
     */
    internal fun currentState(): CutleryContract.ViewState {
        return viewState.value ?: run {
            val showZeroPrices = appSettings.showZeroPrices()
            val showZeroCalories = appSettings.showZeroCalories()
            val isModifierOptionNoImageEnabled = appSettings.isModifierOptionNoImageEnabled()
            CutleryContract.ViewState(
                showZeroPrices = showZeroPrices,
                showZeroCalories = showZeroCalories,
                isModifierOptionNoImageEnabled = isModifierOptionNoImageEnabled,
            )
        }
    }

    /**
     * Success payload that carries a complete view state for toViewState to adopt.
     */
    data class UpdateViewStateResult(val viewState: CutleryContract.ViewState)
}

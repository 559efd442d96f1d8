/*
 * Turns one menu item detail into a tree of group and option nodes and wraps the root in a
 * ModifierSelector. The root option stands for the item itself. Its children are an optional price
 * group, with one option per price, followed by the item's own option groups. addGroupNodes and
 * addOptionNode call each other, so options can own further groups to any depth. All node ids come
 * from one counter that is never reset, so ids are unique within a builder and keep rising across
 * repeated builds. The public vars are read while nodes are created, so they must be set before
 * build.
 */
package com.lorlalin.shared.features.order.details_v2.tree

import com.lorlalin.shared.app.settings.AppSettings
import com.lorlalin.shared.data.network.model.ModType
import com.lorlalin.shared.data.ui.Level
import com.lorlalin.shared.data.ui.MenuItemDetail
import com.lorlalin.shared.data.ui.MetaData
import com.lorlalin.shared.data.ui.Option
import com.lorlalin.shared.data.ui.OptionGroupFulfilled
import com.lorlalin.shared.data.ui.Price
import com.lorlalin.shared.util.unboxOrZero
import combo.getComboModifier
import comparators.OptionComparator
import comparators.OptionGroupComparator
import java.util.concurrent.atomic.AtomicInteger

class ModifierTreeBuilder(
    private val menuItem: MenuItemDetail?
) {

    /**
     * Stores the settings and resolves displayPrices and noThanksSelected first, because every
     * node created below reads these fields.
     */
    fun build(appSettings: AppSettings): ModifierSelector {
        this.appSettings = appSettings
        displayPrices = appSettings.shouldDisplayPrices

        // An explicitly set value, including false, wins; only a null takes the settings default,
        // and the resolved value stays in the field for later builds.
        noThanksSelected = noThanksSelected ?: appSettings.shouldDefaultNoThanksOptions

        // Throws IllegalArgumentException when the builder was created with a null menu item.
        val providedMenuItem = requireNotNull(this.menuItem) { "menuItem is not provided" }

        // In combo mode the tree is built from getComboModifier's result, but the root's parent
        // group id below still comes from the provided item.
        val menuItem = if (comboMode) providedMenuItem.getComboModifier() else providedMenuItem

        // The root id is taken before any child id; on a fresh builder the root is 0, the price
        // group 1 and the first price option 2.
        val rootNodeId = idCounter.getAndIncrement()

        val children = mutableListOf<ModifierTreeNode.GroupNode>()

        // The price group is a required single choice (min 1, max 1) with the fixed id -1; items
        // without prices get no price group at all.
        if (menuItem.prices.isNotEmpty()) {
            val priceNodeId = idCounter.getAndIncrement()
            val priceModifier = MenuItemModifier.GroupModifier(
                id = -1,
                level = Level.Price,
                minQuantity = 1,
                maxQuantity = 1,
                isSingleSelection = true,
            )

            val priceChildren = mutableListOf<ModifierTreeNode.OptionNode>()
            menuItem.prices.forEach { price ->
                val priceOptNodeId = idCounter.getAndIncrement()
                val priceOptGroups = mutableListOf<ModifierTreeNode.GroupNode>()
                // The option groups of a price are parented to their price option node
                addGroupNodes(priceOptGroups, price.optionGroups, priceOptNodeId)
                // A price is preselected only when it is the item's only price and is not sold
                // out. For example, a points balance of 50.0 against 40 points, with limits
                // enforced, makes isEnoughPointsToBuy true.
                priceChildren.add(
                    ModifierTreeNode.OptionNode(
                        modifier = MenuItemModifier.OptionModifier(
                            id = price.id,
                            level = Level.Price,
                            name = price.size,
                            description = "",
                            pic = price.imageUrl ?: "",
                            amount = price.amount,
                            maxQuantity = 1,
                            isPreselected = !price.isSoldOut && menuItem.prices.size == 1,
                            calories = price.calCount,
                            points = price.pointsAmount,
                            isSoldOut = price.isSoldOut,
                            includedItemCount = 0,
                            parent = priceModifier,
                            isCustomizable = customizable,
                            isEligibleForMealPlanFlag = price.isEligibleForMealPlanFlag,
                            displayPrices = displayPrices,
                            isPointsAmountVisible = isLoyaltyEnabled,
                            isEnoughPointsToBuy = quantityLimit != null && quantityLimit!! >= price.pointsAmount && limitsEnforced
                        ),
                        children = priceOptGroups,
                        id = priceOptNodeId
                    )
                )
            }

            // Added before the item's option groups, so the price group, when present, is always
            // the root's first child.
            children.add(
                ModifierTreeNode.GroupNode(
                    modifier = priceModifier,
                    id = priceNodeId,
                    children = priceChildren,
                    parentId = rootNodeId,
                )
            )
        }

        addGroupNodes(children, menuItem.optionGroups, rootNodeId)

        // The root's maxQuantity keeps maxQuantityPerOrder only above 1; a limit of 5 stays 5,
        // while 1 or null becomes 0. In combo mode the price-level groups are filtered out here,
        // after their ids were already consumed.
        return ModifierSelector(
            rootNode = ModifierTreeNode.OptionNode(
                modifier = MenuItemModifier.OptionModifier(
                    id = menuItem.id,
                    level = Level.Item,
                    name = menuItem.name,
                    description = menuItem.description,
                    pic = "",
                    calories = null,
                    isSoldOut = menuItem.isSoldOut,
                    includedItemCount = 1,
                    customizable = menuItem.isCustomizable,
                    parent = MenuItemModifier.GroupModifier(
                        id = providedMenuItem.parentItemGroupId
                    ),
                    isCustomizable = customizable,
                    displayPrices = displayPrices,
                    maxQuantity = menuItem.maxQuantityPerOrder
                        ?.takeIf { it > 1 } ?: 0
                ),
                children = if (comboMode) children.filter { it.modifier.level != Level.Price } else children,
                id = rootNodeId
            ),
            settings = appSettings
        )
    }

    /**
     * Appends one option node for a single option and price pair; an option with three prices is
     * called three times and yields three nodes that share option.id but have distinct node ids.
     */
    private fun addOptionNode(
        optionGroups: MutableList<ModifierTreeNode.OptionNode>,
        modifier: MenuItemModifier.GroupModifier,
        option: Option,
        price: Price?,
    ) {
        val id = idCounter.getAndIncrement()

        val optionGroupsTemp = mutableListOf<ModifierTreeNode.GroupNode>()

        // With a price, a childless price-item group becomes the option's first child, ahead of
        // the option's nested groups.
        if (price != null) {
            val itemNodeId = idCounter.getAndIncrement()
            val itemNode = ModifierTreeNode.GroupNode(
                modifier = MenuItemModifier.GroupModifier(
                    id = price.id,
                    level = Level.Price,
                    name = price.size,
                    amount = price.amount,
                    isPriceItem = true
                ),
                id = itemNodeId,
                children = emptyList(),
                parentId = id,
            )
            optionGroupsTemp.add(itemNode)
        }

        addGroupNodes(optionGroupsTemp, option.optionGroups, id)

        // The style is picked in priority order: pizza group, toggle option, single-selection
        // group (RADIO only when the group max is 1), then min and max. For example, group max 1
        // with min 2 gives CHECKBOX, while group max 3 with option max 2 gives QUANTITY.
        val style = if (modifier.isPizzaModifier) {
            OptionSelectionStyle.HALF_MODIFIER
        } else {
            if (option.isToggle) {
                OptionSelectionStyle.TOGGLE
            } else {
                val groupMaxQuantity = modifier.maxQuantity
                if (modifier.isSingleSelection) {
                    if (groupMaxQuantity == 1) OptionSelectionStyle.RADIO else OptionSelectionStyle.CHECKBOX
                } else {
                    val groupMinQuantity = modifier.minQuantity
                    when {
                        groupMaxQuantity == 1 && groupMinQuantity == 1 -> OptionSelectionStyle.RADIO
                        groupMaxQuantity == 1 && groupMinQuantity == 0 -> OptionSelectionStyle.RADIO
                        groupMaxQuantity == 1 -> OptionSelectionStyle.CHECKBOX
                        groupMaxQuantity > 1 && option.maxOrderItemQuantity == 1 -> OptionSelectionStyle.CHECKBOX
                        else -> OptionSelectionStyle.QUANTITY
                    }
                }
            }
        }

        // Single-selection groups cap each option at 1, other groups use the option's own limit,
        // and a pizza group overrides both with 2.
        val maxQuantityPerOption = if (modifier.isSingleSelection) {
            1
        } else {
            option.maxOrderItemQuantity
        }.let {
            if (modifier.isPizzaModifier) { 2 } else { it }
        }

        // A null price gives false; it is true only for an extra-size price in a MAX_INCLUDED
        // group.
        val isFreeExtraSize = price?.isExtraSize == true && modifier.modType == ModType.MAX_INCLUDED

        optionGroups.add(
            ModifierTreeNode.OptionNode(
                modifier = MenuItemModifier.OptionModifier(
                    id = option.id,
                    level = Level.Option,
                    name = option.name,
                    description = "",
                    pic = option.imageUrl,
                    amount = price?.amount.unboxOrZero(),
                    points = 0,
                    /**
                     * If the group only allows for a single selection we want to "cap" the max quantity per
                     * option to 1. If the group doesn't have a single selection then we use the max quantity
                     * per option specified by the option itself.
                     */
                    maxQuantity = maxQuantityPerOption,
                    // A preselected option is not preselected when it is a free extra size
                    isPreselected = !option.isSoldOut
                            && option.isPreselected
                            && !(isFreeExtraSize),
                    isToggle = option.isToggle,
                    calories = price?.calCount ?: 0,
                    allergies = option.allergies,
                    includedItemCount = 0,
                    isSoldOut = option.isSoldOut,
                    selectionStyle = style,
                    parent = modifier,
                    modType = if (comboMode && (modifier.modType == null || modifier.modType == ModType.UNDEFINED)) {
                        // If this modifier is part of a combo meal and the mod type is undefined
                        // then we'll override the mod type to combo undefined.
                        ModType.COMBO_UNDEFINED
                    } else {
                        modifier.modType
                    },
                    isCustomizable = customizable,
                    displayPrices = displayPrices
                ),
                children = optionGroupsTemp,
                id = id
            )
        )
    }

    /**
     * Builds one group node per option group and appends it to list under parentId. Groups are
     * ordered by OptionGroupComparator and options by OptionComparator. A group's id is taken
     * before its options are built, so its descendants always get larger ids.
     */
    private fun addGroupNodes(
        list: MutableList<ModifierTreeNode.GroupNode>,
        optionGroups: List<OptionGroupFulfilled>,
        parentId: Int,
    ) {
        optionGroups.sortedWith(OptionGroupComparator()).forEachIndexed { _, optionGroup ->

            val id = idCounter.getAndIncrement()

            val optionGroups = mutableListOf<ModifierTreeNode.OptionNode>()

            // Pizza ingredient groups double their limits, so min 1 and max 3 become 2 and 6; the
            // doubled min also decides whether the "No, thanks" row is added.
            val isPizzaGroup = optionGroup.modType == ModType.PIZZA_INGREDIENTS
            val min = if (isPizzaGroup)
                optionGroup.minQuantity * 2
            else optionGroup.minQuantity
            val max = if (isPizzaGroup)
                optionGroup.maxQuantity * 2
            else
                optionGroup.maxQuantity

            // The three metadata flags are looked up by key in the group's metaData list.
            val groupModifier = MenuItemModifier.GroupModifier(
                id = optionGroup.id,
                level = Level.Group,
                name = optionGroup.name,
                description = optionGroup.description,
                emptyText = optionGroup.emptyText,
                defaultQuantity = optionGroup.defaultQuantity,
                minQuantity = min,
                maxQuantity = max,
                metaData = ModifierGroupMetaData(
                    expandModifiers = MetaData.MetaDataFinder.findBooleanValue("ExpandModifiers", optionGroup.metaData),
                    displayDigitalAsset = MetaData.MetaDataFinder.findBooleanValue("DisplayDigitalAsset", optionGroup.metaData),
                    displayHeader = MetaData.MetaDataFinder.findBooleanValue("DisplayHeader", optionGroup.metaData),
                ),
                /**
                 * If this group is part of a combo meal and the mod type is undefined
                 * then we'll override the mod type to combo undefined.
                 */
                modType = if (comboMode && (optionGroup.modType == null || optionGroup.modType == ModType.UNDEFINED)) {
                    ModType.COMBO_UNDEFINED
                } else {
                    optionGroup.modType
                },
                isSingleSelection = optionGroup.singleSelection,
            )

            // An option with no prices still gets exactly one node, built with a null price.
            optionGroup.options
                .sortedWith(OptionComparator())
                .forEachIndexed { _, option ->

                    option.prices
                        .takeUnless { it.isEmpty() }
                        ?.forEach { price ->
                            addOptionNode(optionGroups, groupModifier, option, price)
                        } ?: addOptionNode(optionGroups, groupModifier, option, null)

                }

            // The "No, thanks" row is appended last, and only for groups whose effective min is 0
            // when noThanksSelected resolved to true. The local val shadows the field. The row is
            // preselected only when no option in the group is both preselected and not sold out.
            if (noThanksSelected == true && min == 0) {
                val noThanksSelected = optionGroup.options.any { option ->
                    !option.isSoldOut && option.isPreselected
                }
                val optionId = idCounter.getAndIncrement()
                // Every "No, thanks" row uses option id -1000, so in a tree with several of them
                // only the node id tells them apart.
                optionGroups.add(
                    ModifierTreeNode.OptionNode(
                        modifier = MenuItemModifier.OptionModifier(
                            id = -1000,
                            name = "No, thanks",
                            isToggle = true,
                            isPreselected = !noThanksSelected,
                            calories = null,
                            includedItemCount = 0,
                            isSoldOut = false,
                            customizable = false,
                            selectionStyle = OptionSelectionStyle.RADIO,
                            parent = groupModifier,
                            isCustomizable = false,
                            displayPrices = false,
                            modType = ModType.COMBO_UNDEFINED.takeIf {
                                // In a combo meal "No, thanks" gets the combo undefined mod type
                                comboMode
                            },
                        ),
                        id = optionId,
                    )
                )
            }

            // Created after all its options are built, with its parent given by the caller: the
            // root, a price option or an option node.
            val groupNode = ModifierTreeNode.GroupNode(
                modifier = groupModifier,
                id = id,
                children = optionGroups,
                parentId = parentId
            )
            list.add(groupNode)
        }
    }

    /**
     * When true, undefined or null mod types become COMBO_UNDEFINED, the tree is built from the
     * combo modifier, and price groups are dropped from the root.
     */
    var comboMode: Boolean =
        false

    /**
     * Null means build copies the default from the settings; build then writes the resolved value
     * back here.
     */
    var noThanksSelected: Boolean? =
        null

    /**
     * Copied into isCustomizable on every node except the "No, thanks" rows, which always get
     * false.
     */
    var customizable: Boolean =
        false

    /**
     * Assigned by build from its argument.
     */
    var appSettings: AppSettings? =
        null

    /**
     * build overwrites this from the settings before any node reads it; "No, thanks" rows always
     * get false regardless.
     */
    var displayPrices: Boolean =
        true

    /** Whether price options show their points amount (the location's loyalty). */
    var isLoyaltyEnabled: Boolean =
        false

    /**
     * quantityLimit is the points balance: a null one makes isEnoughPointsToBuy false on every price option.
     * limitsEnforced set to false has the same effect.
     */
    var quantityLimit: Double? =
        null

    var limitsEnforced: Boolean =
        true

    /**
     * Shared by every node created through this instance; it is never reset, so a second build
     * continues counting from where the first one stopped.
     */
    private val idCounter: AtomicInteger =
        AtomicInteger(0)
}

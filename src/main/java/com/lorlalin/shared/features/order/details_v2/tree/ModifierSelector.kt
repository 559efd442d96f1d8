/*
 * Keeps the selection state of a modifier tree, a map from node id to ModifierSelection, and
 * changes it under the menu's grouping rules. Construction indexes every node by id and records
 * each node's parent, then reset() seeds the root and auto-selects defaults; the parent index must
 * exist before any method that looks up a node's group. applySpec rebuilds the map from a
 * previously ordered spec, calling setQuantity with constraints skipped. validateQuantity answers
 * whether a proposed quantity is allowed without changing anything, and setQuantity applies one,
 * clearing conflicting siblings and rebalancing MAX_INCLUDED groups through enforceGroupMax.
 * collectErrors and isSatisfied only read the map to report unmet minimums and maximums.
 */
package com.lorlalin.shared.features.order.details_v2.tree

import com.lorlalin.shared.app.settings.AppSettings
import com.lorlalin.shared.data.network.model.ModType
import com.lorlalin.shared.data.ui.HalfModifier
import com.lorlalin.shared.data.ui.Level
import com.lorlalin.shared.data.ui.OrderedItemSpec
import com.lorlalin.shared.util.orZero

/**
 * rootNode is indexed with no parent, so getParent returns null for it and setQuantity stops
 * before any sibling or group handling when called on it.
 */
class ModifierSelector internal constructor(
    val rootNode: ModifierTreeNode.OptionNode,
    private val settings: AppSettings
) {
    /**
     * Filled by index; when two nodes share an id, the one indexed later replaces the earlier.
     */
    private val nodesById: MutableMap<Int, ModifierTreeNode> = mutableMapOf()
    /**
     * Keyed by getNodeKey() rather than nodeId; the root maps to null, so a null from getParent
     * means either the root or a node that was never indexed.
     */
    private val parentsById: MutableMap<Any, ModifierTreeNode?> = mutableMapOf()
    /**
     * A key being present is what several checks treat as selected, whatever quantity it stores;
     * group nodes get an entry when one of their options is selected.
     */
    internal val selections: MutableMap<Int, ModifierSelection> = mutableMapOf()
    /**
     * Ids of group nodes that autoSelect marked as selected.
     */
    private val autoSelectedIds: MutableSet<Int> = mutableSetOf()
    /**
     * True only while applySpec runs; autoSelect then also selects options flagged as
     * placeholders.
     */
    var specApplying: Boolean = false

    /**
     * Depth-first search from currentNode for the option whose modifier id equals prevSpec.id and
     * whose placement matches the spec; the first match gets the spec's quantity and half choice,
     * its nested specs are applied under it, and true stops the search in every caller. Returns
     * false when nothing in the subtree matches.
     */
    fun applySpecToTree(
        currentNode: ModifierTreeNode,
        prevSpec: OrderedItemSpec,
        parentPriority: Int
    ): Boolean {
        // Only an option node whose modifier's parent has the spec's optionGroupId counts; -1
        // means the spec carries no group, so any placement is accepted.
        val isParentMatching: Boolean =
            (currentNode as? ModifierTreeNode.OptionNode)?.modifier?.parent?.let {
                it.id == prevSpec.optionGroupId
            } ?: false
        val parentGroupMatch: Boolean = if (prevSpec.optionGroupId != -1) {
            isParentMatching
        } else {
            true
        }
        // An id match alone is not enough: the parent group from getParentGroup must have the id
        // of the spec's priceReference, so a spec without a priceReference never matches here. A
        // mismatching node falls through and its children are still searched.
        if (currentNode.getItemModifier().id == prevSpec.id) {
            val parentGroup = (currentNode as? ModifierTreeNode.OptionNode)?.getParentGroup()
            var isParentMatch: Boolean? = parentGroup?.run {
                val referenceId = prevSpec.priceReference?.id
                referenceId != null && modifier.id == referenceId
            }
            if (isParentMatch == true && parentGroupMatch) {
                // a WHOLE selection counts twice
                val preselectQty = if (prevSpec.selectedHalfModifier == HalfModifier.WHOLE) {
                    prevSpec.quantity * 2
                } else {
                    prevSpec.quantity
                }
                // Example: a WHOLE spec with quantity 1 becomes 2, which validateQuantity accepts
                // for WHOLE, while LEFT or RIGHT with 1 stays 1. If validation rejects the value,
                // for example for a sold-out option, the node stays unselected, but nested specs
                // are still applied and true is still returned.
                if (validateQuantity(
                        currentNode,
                        preselectQty
                    ) == null
                ) {
                    setQuantity(currentNode, preselectQty, prevSpec.selectedHalfModifier, alreadyConstrained = true)
                }
                // Nested specs are searched only inside the matched node's subtree, so an option
                // with the same id under another parent cannot take them.
                prevSpec.orderedItems.forEach { nextSpec ->
                    applySpecToTree(currentNode, nextSpec, prevSpec.quantity)
                }
                return true
            }
        }
        // Children are tried in order and the first successful subtree ends the loop, so a spec
        // lands on at most one node per call.
        currentNode.childNodes.forEach { childNode ->
            val found = applySpecToTree(childNode, prevSpec, parentPriority)
            if (found) return true
        }
        return false
    }

    @Synchronized
    fun applySpec(prevSpec: OrderedItemSpec) {
        specApplying = true

        val preselectQty = prevSpec.quantity
        // A spec with zero or negative quantity falls back to the defaults; the flag is cleared
        // first so reset's autoSelect does not pick placeholder options.
        if (preselectQty <= 0) {
            specApplying = false
            reset()
            return
        }

        selections.clear()
        selections[rootNode.nodeId] = ModifierSelection(
            quantity = prevSpec.quantity,
            specialInstructions = prevSpec.specialInstructions
        )

        // Working copy of the top-level specs; those applied under the price option are removed so
        // the root pass does not apply them a second time.
        val filteredSpecs = prevSpec.orderedItems.toMutableList()

        prevSpec.priceReference?.let {
            // Only the first root child group at Level.Price is used. The price option is the one
            // whose id equals priceReference.id, or, when that id is absent, the group's only
            // option; with two or more options and no match nothing is selected.
            rootNode.childNodes.firstOrNull { (it.modifier).level == Level.Price }?.let { rootPricePriority ->
                val selectedPriceOption = rootPricePriority.childNodes.firstOrNull {
                    it.modifier.id == prevSpec.priceReference.id
                } ?: run {
                    rootPricePriority.childNodes.first().takeIf { rootPricePriority.childNodes.size == 1 }
                }
                selectedPriceOption?.let { priceNode ->
                    if (!priceNode.modifier.isSoldOut) {
                        setQuantity(priceNode, 1, alreadyConstrained = true)
                        prevSpec.orderedItems.forEach { itemSpec ->
                            val applied = applySpecToTree(priceNode, itemSpec, prevSpec.quantity)
                            if (applied) filteredSpecs.remove(itemSpec)
                        }
                        // Gets the full spec list, since it matches specs against groups by id on
                        // its own rather than relying on what was applied.
                        applyChildSpecs(priceNode, prevSpec.orderedItems)
                    }
                }
            }
        }

        filteredSpecs.forEach { itemSpec ->
            applySpecToTree(rootNode, itemSpec, prevSpec.quantity)
        }
        // Also gets every top-level spec; root groups that no spec mentions may get their first
        // blocked option selected here.
        applyChildSpecs(rootNode, prevSpec.orderedItems)
        specApplying = false
    }

    /**
     * A group that no spec refers to gets its first blocked, still unselected option selected with
     * quantity 1 when the group's minimum is 0; in a referred group, each spec's matching option
     * that has child groups is visited recursively with that spec's nested items. Quantities of
     * matched options are set by applySpecToTree, not here.
     */
    fun applyChildSpecs(parentOption: ModifierTreeNode.OptionNode, specs: List<OrderedItemSpec>) {
        parentOption.childNodes.forEach { groupNode ->
            val isSpecGroup = specs.any {
                if (it.optionGroupId == -1) {
                    groupNode.childNodes.any { itsgn ->
                        itsgn.modifier.id == it.id
                    }
                } else {
                    it.optionGroupId == groupNode.modifier.id
                }
            }
            if (!isSpecGroup) {
                val blockedNode = groupNode.childNodes.firstOrNull {
                    it.isBlocked &&
                        groupNode.modifier.minQuantity == 0 &&
                        selections[it.nodeId] == null
                }
                if (blockedNode != null) {
                    selections[blockedNode.nodeId] = ModifierSelection(1)
                }
                // return@forEach only ends this lambda call, so the walk moves on to the next
                // group.
                return@forEach
            }
            specs.forEach { orderedItem ->
                val adjItem = groupNode.childNodes.firstOrNull {
                    it.modifier.id == orderedItem.id &&
                        (groupNode.modifier.id == orderedItem.optionGroupId || orderedItem.optionGroupId == -1)
                }
                adjItem?.let {
                    if (it.childNodes.isNotEmpty()) {
                        applyChildSpecs(it, orderedItem.orderedItems)
                    }
                }
            }
        }
    }

    /**
     * Sets the selection quantity on a node and applies mutual-exclusion rules.
     *
     * @param alreadyConstrained When true, skips the MAX_INCLUDED pairing, group-max enforcement
     *   and auto-selection of the option's child groups.
     */
    @Synchronized
    fun setQuantity(node: ModifierTreeNode, quantity: Int, halfModifier: HalfModifier? = null, alreadyConstrained: Boolean = false) {
        // Any node other than an option makes require throw IllegalArgumentException.
        require(node is ModifierTreeNode.OptionNode)
        val parentNode = getParent(node) as ModifierTreeNode.GroupNode?
        // In MAX_INCLUDED groups an option may have a matching (paired) sibling option.

        val isMaxIncluded =
            parentNode?.let { it.modifier.modType == ModType.MAX_INCLUDED } == true
        // The pairing rules run only for MAX_INCLUDED groups and only when alreadyConstrained is
        // false.
        if (parentNode != null && isMaxIncluded && !alreadyConstrained) {
            // Identify free (non-extra-priced) items within this MAX_INCLUDED group
            val freeUsed = parentNode.childNodes
                .filterNot { option ->
                    option.childNodes.firstOrNull { it.modifier.isPriceItem }?.modifier?.isExtraPriceItem() == true
                }
                .sumOf { selections[it.nodeId]?.quantity ?: 0 }

            val currentQty = selections[node.nodeId]?.quantity ?: 0
            // findMatchingOption gives this option's paired sibling or null; the pair's quantity
            // counts as 0 when unselected.
            val matchingOptions = OptionTreeFilter.findMatchingOption(node, parentNode.childNodes)
            val matchingQty = matchingOptions?.let { selections[it.nodeId]?.quantity } ?: 0

            // Decrement the paired item when this one has nothing left to deselect
            if (quantity < 0 && currentQty <= 0 && matchingOptions != null) {
                // Example: this option is unselected, its pair holds 2 and quantity -1 arrives;
                // the pair is set to 1 instead and this call ends. With the pair at 1, the
                // recursive call gets 0 and clears it.
                val fallbackQty = selections[matchingOptions.nodeId]?.quantity ?: 0
                if (fallbackQty > 0) {
                    setQuantity(matchingOptions, fallbackQty - 1, halfModifier, alreadyConstrained)
                    return
                }
            }
            val singleSelect = parentNode.modifier.isSingleSelection
            // In a single-selection MAX_INCLUDED group, choosing an option whose pair is selected
            // only clears the pair, with its descendants, and rebalances the group; this option
            // itself is left unselected. validateQuantity checks this case by validating the
            // pair's deselection.
            if (singleSelect && quantity == 1 && matchingQty > 0 && currentQty == 0) {
                if (matchingOptions != null) {
                    clearNodeSelection(matchingOptions)
                    enforceGroupMax(node, selections)
                }
                return
            }
        }

        // Zero or below removes the node and every descendant's selection. A positive value
        // replaces quantity and halfModifier and keeps only the existing specialInstructions, so
        // calling without halfModifier resets it to null.
        val isSelected = if (quantity <= 0) {
            clearNodeSelection(node)
            false
        } else {
            selections[node.nodeId]?.run {
                selections[node.nodeId] = ModifierSelection(quantity, specialInstructions, halfModifier)
            } ?: run {
                selections[node.nodeId] = ModifierSelection(quantity, null, halfModifier)
            }
            true
        }

        // The root, or any node without a recorded parent, needs no sibling or group handling.
        if (parentNode == null) return
        if (isSelected) {
            // Radio and toggle styles, or a parent capped at one, make the choice exclusive: every
            // other option in the group is cleared with its descendants. Otherwise only other
            // toggle options are cleared, so selecting a regular option deselects any toggle
            // sibling.
            val isSingleSelection =
                node.modifier.selectionStyle.let {
                    it == OptionSelectionStyle.RADIO || it == OptionSelectionStyle.TOGGLE
                } || (node.modifier.parent?.maxQuantity == 1)

            if (isSingleSelection) {
                parentNode.childNodes.forEach {
                    if (it.nodeId != node.nodeId) {
                        clearNodeSelection(it)
                    }
                }
            } else {
                parentNode.childNodes.forEach {
                    if (it.nodeId != node.nodeId && it.modifier.isToggle) {
                        if (selections.containsKey(it.nodeId)) {
                            clearNodeSelection(it)
                        }
                    }
                }
            }
            // Marks the option's group as selected unless it is the root; the body adds the key
            // the condition tests, so it runs at most once and higher ancestors are not marked.
            while (parentNode.nodeId != rootNode.nodeId && !selections.containsKey(parentNode.nodeId)) {
                selections[parentNode.nodeId] = ModifierSelection()
            }
            // Newly selected options get their child groups filled with defaults; autoSelect
            // writes those entries directly, so they clear no siblings.
            if (!alreadyConstrained) {
                node.childNodes.forEach {
                    autoSelect(it, false)
                }
            }
        }
        // Enforce MAX_INCLUDED group quantity limits after any selection changes,
        // unless the caller already constrained quantities (e.g. spec application).
        if (isMaxIncluded && !alreadyConstrained) {
            // This also runs after a deselection, so removing an option can shift units between
            // free and extra-priced pairs.
            enforceGroupMax(node, selections)
        }
    }

    /**
     * Returns null when the change would be allowed, else the first rule it breaks; it reads
     * selections but never changes them, so it can be asked before calling setQuantity with the
     * same arguments.
     */
    @Synchronized
    fun validateQuantity(node: ModifierTreeNode, quantity: Int, halfModifier: HalfModifier? = null): ModifierValidationErrorType? {
        // require is inline, so the lambda's return leaves validateQuantity itself, and a
        // non-option node gives OTHER instead of an exception.
        require(node is ModifierTreeNode.OptionNode) { return ModifierValidationErrorType.OTHER }
        if (node.modifier.isSoldOut) return ModifierValidationErrorType.OTHER

        // Half placements allow one unit per half, and WHOLE allows exactly 2, matching the
        // doubling in applySpecToTree; for example WHOLE with 1 or 3 is OTHER, while WHOLE with 2
        // passes on.
        if ((halfModifier == HalfModifier.LEFT || halfModifier == HalfModifier.RIGHT) && (quantity > 1)) {
            return ModifierValidationErrorType.OTHER
        }
        if (halfModifier == HalfModifier.WHOLE && (quantity == 1 || quantity > 2)) {
            return ModifierValidationErrorType.OTHER
        }

        // Deselection rules: the root cannot be deselected, a required group's only option cannot
        // be removed, the last unit of a required single-choice group cannot be removed unless it
        // is a pizza modifier, and a blocked option can never be removed.
        if (quantity <= 0) {
            val parentNode = getParent(node) ?: return ModifierValidationErrorType.OTHER
            if ((parentNode.childNodes.size == 1) && parentNode.getItemModifier().minQuantity > 0) {
                return ModifierValidationErrorType.MIN_QUANTITY_IN_GROUP
            }
            // Ensure deselecting would not leave the entire group unselected
            val groupTotalQty = parentNode.childNodes.sumOf {
                (selections[it.nodeId])?.quantity ?: 0
            }
            // Example: min 1, max 1 and one option at quantity 1 gives a total of 1, so removing
            // it returns UNSELECT_SINGLE_ITEM; the total counts every option in the group, not
            // only this one.
            if (parentNode.getItemModifier().minQuantity > 0 &&
                (parentNode.getItemModifier().maxQuantity == 1) && groupTotalQty == 1
            ) {
                val isPizza = ((parentNode as? ModifierTreeNode.GroupNode)?.modifier)?.isPizzaModifier == true
                if (!isPizza) {
                    return ModifierValidationErrorType.UNSELECT_SINGLE_ITEM
                }
            }
            if (node.isBlocked) {
                return ModifierValidationErrorType.OTHER
            }
            return null
        }
        val parentNode = getParent(node) as? ModifierTreeNode.GroupNode
        val isPairedGroup = parentNode?.let {
            it.modifier.modType == ModType.MAX_INCLUDED
        } == true
        // Same single-selection MAX_INCLUDED case that setQuantity turns into clearing the pair,
        // so the answer is whether the pair may be deselected.
        if (parentNode != null && isPairedGroup) {
            val pairedQty = selections[node.nodeId]?.quantity ?: 0
            val fallbackNode = OptionTreeFilter.findMatchingOption(node, parentNode.childNodes)
            val fallbackQty = fallbackNode?.let { selections[it.nodeId]?.quantity } ?: 0
            val singleSelect = parentNode.modifier.isSingleSelection
            if (singleSelect && quantity == 1 && fallbackNode != null && fallbackQty > 0 && pairedQty == 0) {
                return validateQuantity(fallbackNode, 0, halfModifier)
            }
        }

        if (node.modifier.isSoldOut) {
            return ModifierValidationErrorType.OTHER
        }
        // A toggle can always be set to 1, skipping the quantity caps below.
        if (node.modifier.isToggle && quantity == 1) {
            return null
        }
        val nodeMaxQty = node.modifier.maxQuantity
        // An option maxQuantity of 0 means no per-option cap.
        if (nodeMaxQty > 0 && quantity > nodeMaxQty) {
            return ModifierValidationErrorType.MAX_QUANTITY_IN_GROUP
        }
        val parentGroup = getParent(node) as ModifierTreeNode.GroupNode?
        if (parentGroup != null) {
            // A group with maxQuantity == 1 only accepts a quantity of exactly 1
            if (parentGroup.modifier.maxQuantity == 1) {
                return if (quantity != 1) ModifierValidationErrorType.MAX_QUANTITY_IN_GROUP else null
            }
            // Verify total selections across the group don't exceed the group's max
            val totalSiblingQty = parentGroup.childNodes.sumOf { sibling ->
                when {
                    sibling.nodeId == node.nodeId -> quantity
                    sibling.modifier.isToggle -> 0
                    else -> selections[sibling.nodeId]?.quantity ?: 0
                }
            }
            // Example: group max 3, this option proposed at 3, another option at 1 and a selected
            // toggle give 3 + 1 + 0 = 4 > 3, so MAX_QUANTITY_IN_GROUP. The proposed value replaces
            // this option's current quantity rather than adding to it.
            if (totalSiblingQty > parentGroup.modifier.maxQuantity) {
                return ModifierValidationErrorType.MAX_QUANTITY_IN_GROUP
            }
        }
        return null
    }

    /**
     * Removes selections of every node below node but not node itself, walking the full subtree
     * even where nothing is selected.
     */
    fun clearDescendants(node: ModifierTreeNode) {
        node.childNodes.forEach { childNode ->
            selections.remove(childNode.nodeId)
            clearDescendants(childNode)
        }
    }

    /**
     * Deselecting through here leaves no child group or option selected under an unselected node.
     */
    fun clearNodeSelection(node: ModifierTreeNode) {
        selections.remove(node.nodeId)
        clearDescendants(node)
    }

    @Synchronized
    fun getNodeById(nodeId: Int): ModifierTreeNode? = nodesById[nodeId]

    @Synchronized
    fun getParent(node: ModifierTreeNode?): ModifierTreeNode? = node?.let { parentsById[it.getNodeKey()] }

    @Synchronized
    fun getRoot(): ModifierTreeNode.OptionNode = rootNode

    @Synchronized
    fun getSelection(nodeId: Int): ModifierSelection? = selections[nodeId]

    /**
     * toMap returns a copy, so later changes to selections do not show through it.
     */
    @Synchronized
    fun getSelections(): Map<Int, ModifierSelection> = selections.toMap()

    // ── Validation ──────────────────────────────────────────────────────────

    fun validateItemQuantity(node: ModifierTreeNode): ModifierValidationErrorType? {
        // Compares a node's own selected quantity with its modifier's bounds, where 0 means no
        // bound; an unselected node counts as 0, so an unselected node with minQuantity 2 gives
        // MIN_QUANTITY.
        val qty = selections[node.nodeId]?.quantity ?: 0
        val minQty = node.getItemModifier().minQuantity
        val maxQty = node.getItemModifier().maxQuantity
        if (minQty > 0 && qty < minQty) return ModifierValidationErrorType.MIN_QUANTITY
        if (maxQty > 0 && qty > maxQty) return ModifierValidationErrorType.MAX_QUANTITY
        return null
    }

    fun validateGroupQuantity(node: ModifierTreeNode): ModifierValidationErrorType? {
        val minQty = node.getItemModifier().minQuantity
        val maxQty = node.getItemModifier().maxQuantity
        // Sums the direct children's quantities; example: min 1, max 2 with children at 2 and 1
        // gives 3 and MAX_QUANTITY_IN_GROUP. Toggle and blocked options count like any other here,
        // unlike in isSatisfied.
        val totalQty = node.childNodes.sumOf { selections[it.nodeId]?.quantity ?: 0 }
        if (minQty > 0 && totalQty < minQty) return ModifierValidationErrorType.MIN_QUANTITY_IN_GROUP
        if (maxQty > 0 && totalQty > maxQty) return ModifierValidationErrorType.MAX_QUANTITY_IN_GROUP
        return null
    }

    /**
     * Appends at most one error per node; once a node has an error, its subtree is not visited.
     */
    fun collectErrors(errors: ArrayList<ModifierValidationError>, node: ModifierTreeNode) {
        val level = node.getItemModifier().level

        if (level == Level.Option || level == Level.Item) {
            val error = validateItemQuantity(node)
            if (error != null) {
                errors.add(ModifierValidationError(node = node, errorType = error))
                return
            }
        }

        if (level == Level.Group) {
            val error = validateGroupQuantity(node)
            if (error != null) {
                errors.add(ModifierValidationError(node = node, errorType = error))
                return
            }
        }

        if (level == Level.Price) {
            val error = validateItemQuantity(node)
            if (error != null) {
                errors.add(ModifierValidationError(node = node, errorType = error))
                return
            }
            // The group check runs on a price node only when all its children are also at
            // Level.Price; a node without children passes that test vacuously.
            if (node.childNodes.all { it.getItemModifier().level == Level.Price }) {
                val groupError = validateGroupQuantity(node)
                if (groupError != null) {
                    errors.add(ModifierValidationError(node = node, errorType = groupError))
                    return
                }
            }
        }

        // An unselected node ends the walk, so groups under an unchosen option are never checked.
        // From an option only child groups are visited, while nodes at other levels descend into
        // every child.
        if (selections.containsKey(node.nodeId)) {
            if (level == Level.Option) {
                node.childNodes.forEach { child ->
                    if (child.getItemModifier().level == Level.Group) {
                        collectErrors(errors, child)
                    }
                }
            } else {
                node.childNodes.forEach { child ->
                    collectErrors(errors, child)
                }
            }
        }
    }

    /**
     * A group is satisfied when a selected toggle or blocked option is in it, or when its summed
     * quantity reaches maxQuantity; with max 0 quantity never satisfies it. Example: max 2 with
     * options at 1 and 1 gives true, 1 alone false. An option defers to its parent group, and only
     * a parentless option is judged on its own quantity.
     */
    fun isSatisfied(node: ModifierTreeNode): Boolean {
        val requiredQty = node.getItemModifier().maxQuantity
        when (node) {
            is ModifierTreeNode.GroupNode -> {
                if (node.childNodes.any { it.modifier.isToggle && selections.containsKey(it.nodeId) }) {
                    return true
                }
                if (node.childNodes.any {
                        it.isBlocked &&
                            selections.containsKey(it.nodeId)
                    }
                ) {
                    return true
                }
                val totalQty = node.childNodes.sumOf { selections[it.nodeId]?.quantity ?: 0 }
                return requiredQty > 0 && totalQty >= requiredQty
            }

            is ModifierTreeNode.OptionNode -> {
                val qty = selections[node.nodeId]?.quantity ?: 0
                val group = getParent(node) ?: return (requiredQty > 0 && qty >= requiredQty)
                return isSatisfied(group)
            }
        }
    }

    /**
     * Applies defaults below a node and returns whether it counts as selected; it writes
     * selections directly, without validation, sibling clearing or group-max enforcement.
     */
    fun autoSelect(item: ModifierTreeNode, forceSelection: Boolean): Boolean {
        val modifier = item.getItemModifier()

        when (modifier) {
            is MenuItemModifier.GroupModifier -> {
                // A group without options is marked selected with quantity 1 and reported as
                // selected.
                if (item.childNodes.isEmpty()) {
                    selections[item.nodeId] = ModifierSelection(1)
                    autoSelectedIds.add(item.nodeId)
                    return true
                } else if (item.childNodes.size == 1) {
                    val result = autoSelect(item.childNodes[0], true)
                    if (result) {
                        autoSelectedIds.add(item.nodeId)
                        selections[item.nodeId] = ModifierSelection(1)
                        return true
                    }
                } else {
                    // With several options each is tried unforced, so only preselected options, or
                    // placeholders during applySpec, are taken; the group is marked if any was,
                    // but true is returned either way.
                    item.childNodes.forEach {
                        val autoSelected = autoSelect(it, false)
                        if (autoSelected) {
                            autoSelectedIds.add(item.nodeId)
                            selections[item.nodeId] = ModifierSelection(1)
                        }
                    }
                    return true
                }
            }

            is MenuItemModifier.OptionModifier -> {
                if (modifier.isSoldOut) return false
                // Forcing uses the parent's minQuantity as the count; unforced calls use 0.
                val parentSelectionCount = modifier.parent?.let {
                    if (forceSelection) it.minQuantity else 0
                } ?: 0
                if (((modifier.isPreselected || (specApplying && modifier.isPlaceholder)) || parentSelectionCount > 0)) {
                    // The quantity is at least 1: a preselected option gets 1 when the count is 0,
                    // and a forced option in a group with minQuantity 3 gets 3. Its child groups
                    // are then filled recursively.
                    selections[item.nodeId] = ModifierSelection(
                        if (parentSelectionCount < 1) {
                            1
                        } else {
                            parentSelectionCount
                        }
                    )
                    item.childNodes.forEach {
                        autoSelect(it, false)
                    }
                    return true
                }
            }
        }

        return false
    }

    /**
     * Enforces the defaultQuantity limit on a MAX_INCLUDED group.
     *
     * Uses the defaultQuantity as the inclusion capacity. Extra-priced selections are only kept
     * when the total selected quantity exceeds that capacity.
     */
    @Synchronized
    fun enforceGroupMax(
        optionNode: ModifierTreeNode.OptionNode,
        sel: MutableMap<Int, ModifierSelection>
    ) {
        // Without a recorded group, or with defaultQuantity 0 or less, nothing changes;
        // defaultQuantity is the number of units placed on free options.
        val groupNode = getParent(optionNode) as ModifierTreeNode.GroupNode? ?: return
        val capacity = groupNode.modifier.defaultQuantity
        if (capacity <= 0) return // nothing to enforce without a positive capacity

        // extraOptions are the options whose first price child is extra priced, ordered cheapest
        // first, with a missing amount counted as zero.
        val selectedNodes =
            groupNode.childNodes.filter { sel[it.nodeId] != null }
        val extraOptions =
            groupNode.childNodes.filter { option ->
                option.childNodes.firstOrNull { it.modifier.isPriceItem }?.modifier?.isExtraPriceItem() == true
            }.sortedBy { option ->
                option.childNodes.firstOrNull { it.modifier.isPriceItem }?.modifier?.amount.orZero()
            }
        val extraSelected = extraOptions.filter { (sel[it.nodeId]?.quantity ?: 0) > 0 }

        // Nothing is rebalanced unless some extra-priced option has a positive quantity.
        val totalQty = selectedNodes.sumOf { sel[it.nodeId]?.quantity ?: 0 }
        val extraQty = extraSelected.sumOf { sel[it.nodeId]?.quantity ?: 0 }

        // Nothing to reconcile unless extra-priced items are selected
        if (extraQty <= 0) {
            return
        }

        val effectiveOptions = selectedNodes.distinctBy { it.modifier.id }

        // Free options are ordered by the price of their paired extra option, dearest first, so
        // the free capacity goes first to options whose paid version costs most.
        val orderedSimpleGroup = groupNode.childNodes.filterNot { option ->
            option.childNodes.firstOrNull { it.modifier.isPriceItem }?.modifier?.isExtraPriceItem() == true
        }.sortedByDescending { option ->
            OptionTreeFilter.findMatchingOption(option, groupNode.childNodes)
                ?.childNodes?.firstOrNull { it.modifier.isPriceItem }?.modifier?.amount.orZero()
        }
        val selectedSimpleOptions =
            orderedSimpleGroup.filter { child -> effectiveOptions.any { it.modifier.id == child.modifier.id } }
        val simpleSelections: MutableMap<Int, ModifierSelection> = LinkedHashMap()
        // Each selected free option gets the combined quantity of itself and its pair, keeping its
        // own selection fields when it has a selection, else the pair's.
        selectedSimpleOptions
            .forEach { child ->
                val simpleSelection = sel[child.nodeId]
                val pairedOption = OptionTreeFilter.findMatchingOption(child, groupNode.childNodes)
                val pairedSelection = pairedOption?.let { sel[it.nodeId] }
                val combinedQty =
                    (simpleSelection?.quantity ?: 0) + (pairedSelection?.quantity ?: 0)
                when {
                    simpleSelection != null -> simpleSelections[child.nodeId] =
                        simpleSelection.copy(quantity = combinedQty)

                    pairedSelection != null -> simpleSelections[child.nodeId] =
                        pairedSelection.copy(quantity = combinedQty)
                }
            }

        val extraSelections: MutableMap<Int, ModifierSelection> = LinkedHashMap()
        // Same merge for selected extra options; each entry survives only if no free option
        // absorbs it and the total exceeds capacity.
        extraOptions.filter { child -> effectiveOptions.any { it.modifier.id == child.modifier.id } }
            .forEach { child ->
                val simpleSelection = sel[child.nodeId]
                val pairedOption = OptionTreeFilter.findMatchingOption(child, groupNode.childNodes)
                val pairedSelection = pairedOption?.let { sel[it.nodeId] }
                val combinedQty =
                    (simpleSelection?.quantity ?: 0) + (pairedSelection?.quantity ?: 0)
                when {
                    simpleSelection != null -> extraSelections[child.nodeId] =
                        simpleSelection.copy(quantity = combinedQty)

                    pairedSelection != null -> extraSelections[child.nodeId] =
                        pairedSelection.copy(quantity = combinedQty)
                }
            }

        // Reset and assign free inventory first. Use the proper pair combination
        val finalSelections: MutableMap<Int, ModifierSelection> = LinkedHashMap()
        // Determine how many free-capacity units we have available for selection
        var freeQtyRemaining = if (capacity < totalQty) capacity else totalQty
        // Worked example with capacity 2: free A at 1 and its extra pair A+ at 2 give a total of
        // 3. A's combined 3 exceeds the 2 left, so A keeps 2, A+ is rewritten to the remaining 1
        // and the loop stops; since 3 exceeds 2, A+ at 1 is kept.
        for (child in selectedSimpleOptions) {
            val childSel = simpleSelections[child.nodeId] ?: continue
            if (childSel.quantity <= 0) continue

            val take = childSel.quantity

            // An option that does not fit is split only when capacity is left: the free part stays
            // on it, the rest moves to its extra pair, and the loop ends. Both parts copy the free
            // option's selection fields.
            if (freeQtyRemaining <= 0 || freeQtyRemaining - take < 0) {
                // This item needs to be partially-free, partially-extra-priced.
                // Only applies when freeQtyRemaining > 0 but not enough to cover this entire item.
                if (freeQtyRemaining > 0 && freeQtyRemaining - take < 0) {
                    val freePart = childSel.copy(quantity = freeQtyRemaining)
                    finalSelections[child.nodeId] = freePart

                    val extraPart = childSel.copy(quantity = childSel.quantity - freeQtyRemaining)
                    val fallBackNode = OptionTreeFilter.findMatchingOption(child, groupNode.childNodes)
                    fallBackNode?.let {
                        extraSelections[fallBackNode.nodeId] = extraPart
                    }

                    break
                } else {
                    continue
                }
            }

            // Full capacity fit -> assign whole item free
            finalSelections[child.nodeId] = childSel
            // An option that fits whole absorbs its pair's units, so the pair's extra entry is
            // dropped. Example: capacity 3 with A at 1 and A+ at 1 gives A 2 and no A+, since the
            // total of 2 stays within capacity.
            val simpleNode = OptionTreeFilter.findMatchingOption(child, groupNode.childNodes)
            simpleNode?.let {
                extraSelections.remove(simpleNode.nodeId)
            }
            freeQtyRemaining -= take

            if (freeQtyRemaining == 0) break
        }

        // If the selection exceeds the capacity, keep the extra-priced part
        if (totalQty - capacity > 0) {
            // At or below capacity every extra-priced unit has either moved onto a free option or
            // is dropped.
            finalSelections.putAll(extraSelections)
        }

        // Apply: remove old enforcement selections, put new ones
        selectedNodes.forEach { sel.remove(it.nodeId) }
        // Every previously selected option in the group was removed just above, so any option
        // absent from finalSelections ends up unselected.
        sel.putAll(finalSelections)
    }

    @Synchronized
    fun reset() {
        selections.clear()
        selections[rootNode.nodeId] = ModifierSelection(1)
        rootNode.childNodes.forEach { node ->
            if (node.modifier.level == Level.Price) {
                val selectedPrice: ModifierTreeNode.OptionNode? =
                    node.childNodes.firstOrNull { it.modifier.isPreselected }
                if (selectedPrice != null) {
                    selections[node.nodeId] = ModifierSelection()
                    selections[selectedPrice.nodeId] = ModifierSelection()
                    selectedPrice.childNodes.forEach { childNode ->
                        autoSelect(childNode, false)
                    }
                }
            } else {
                autoSelect(node, false)
            }
        }
    }

    /**
     * Records a node and its whole subtree; nodes sharing a getNodeKey() keep only the parent of
     * the one indexed last.
     */
    fun index(node: ModifierTreeNode, parent: ModifierTreeNode?) {
        nodesById[node.nodeId] = node
        synchronized(this) { parentsById[node.getNodeKey()] = parent }
        node.childNodes.forEach { child ->
            index(child, node)
        }
    }

    /**
     * Indexing comes first because the selection and validation methods find groups through the
     * parent index; reset then sets the initial defaults.
     */
    init {
        index(rootNode, null)
        reset()
    }
}

package com.lorlalin.shared.features.order.details_v2.tree

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * A node of the modifier tree that ModifierTreeBuilder builds: options hold groups and groups hold
 * options. id is unique in the tree (selections are keyed by it); modifier.id is the backend id.
 */
sealed class ModifierTreeNode : Parcelable {
    abstract val id: Int
    abstract val modifier: MenuItemModifier
    abstract val childNodes: List<ModifierTreeNode>

    val nodeId: Int get() = id

    /** What the item details view model keys its expanded groups by. */
    val key: String get() = id.toString()

    fun getItemModifier(): MenuItemModifier = modifier

    fun getNodeKey(): Any = id

    fun children(): List<ModifierTreeNode> = childNodes

    /** Same node for the modifier lists' diffing. */
    fun isSameAs(other: ModifierTreeNode): Boolean = id == other.id

    @Parcelize
    data class GroupNode(
        override val modifier: MenuItemModifier.GroupModifier,
        override val id: Int,
        val children: List<OptionNode> = emptyList(),
        val parentId: Int = -1,
    ) : ModifierTreeNode() {
        override val childNodes: List<OptionNode> get() = children

        val options: List<OptionNode> get() = children

        /** A group that holds the "No, thanks" placeholder option. */
        fun isPlaceholder(): Boolean = children.any { it.isPlaceholder() }

        /** A group with included (free) picks. */
        fun isFreeGroup(): Boolean = modifier.freeQuantity > 0
    }

    @Parcelize
    data class OptionNode(
        override val modifier: MenuItemModifier.OptionModifier,
        val children: List<GroupNode> = emptyList(),
        override val id: Int,
    ) : ModifierTreeNode() {
        override val childNodes: List<GroupNode> get() = children

        val groups: List<GroupNode> get() = children

        val option: MenuItemModifier.OptionModifier get() = modifier

        /** The "No, thanks" option has its own button and no row in the option lists. */
        fun isHidden(): Boolean = isPlaceholder()

        /** The "No, thanks" option: it settles its group and is left by choosing another option. */
        val isBlocked: Boolean get() = modifier.isPlaceholder

        fun isPlaceholder(): Boolean = modifier.isPlaceholder

        /** The grid cells' name for the placeholder ("No, thanks") option. */
        val isNoThanks: Boolean get() = isPlaceholder()

        /** The childless price group that ModifierTreeBuilder puts first under a priced option. */
        fun getParentGroup(): GroupNode? = children.firstOrNull { it.modifier.isPriceItem }
    }
}

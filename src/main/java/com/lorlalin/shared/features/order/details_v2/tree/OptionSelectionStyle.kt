/*
 * Ways an option can be presented for selection, as chosen by ModifierTreeBuilder.
 */
package com.lorlalin.shared.features.order.details_v2.tree

enum class OptionSelectionStyle {
    RADIO,
    CHECKBOX,
    TOGGLE,
    QUANTITY,
    HALF_MODIFIER,
}

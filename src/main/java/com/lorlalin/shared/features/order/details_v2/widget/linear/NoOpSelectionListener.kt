/*
 * Default selection callback that ignores every SelectedOption until setSelectionListener replaces
 * it.
 */
package com.lorlalin.shared.features.order.details_v2.widget.linear

import com.lorlalin.shared.features.order.details_v2.SelectedOption

internal val NoOpSelectionListener: (SelectedOption) -> Unit = {}

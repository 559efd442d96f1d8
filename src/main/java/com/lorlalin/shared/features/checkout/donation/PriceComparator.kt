/*
 * Orders menu items by their first price amount; items without any price sort first.
 */
package com.lorlalin.shared.features.checkout.donation

import com.lorlalin.shared.data.ui.MenuItem

internal class PriceComparator : Comparator<MenuItem> {
    override fun compare(a: MenuItem, b: MenuItem): Int {
        return compareValues(a.prices.getOrNull(0)?.amount, b.prices.getOrNull(0)?.amount)
    }
}

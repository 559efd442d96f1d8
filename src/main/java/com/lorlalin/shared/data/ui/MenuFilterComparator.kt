/*
 * Sorts MenuFilterWrapper items by the rank orderMap gives each menu id; other element types make
 * the cast throw.
 */
package com.lorlalin.shared.data.ui

import util.AvailabilityUtil

class MenuFilterComparator<T>(private val orderMap: Map<Int, Int?>) : Comparator<T> {

    override fun compare(o1: T, o2: T): Int {
        val id1 = (o1 as MenuFilterWrapper).menu.id
        val id2 = (o2 as MenuFilterWrapper).menu.id
        // An absent id and a null rank both reach compareNullable as null.
        return AvailabilityUtil.compareNullable(orderMap[id1], orderMap[id2])
    }
}

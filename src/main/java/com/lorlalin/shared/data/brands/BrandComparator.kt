/*
 * Orders brands by name using AvailabilityUtil.compareStrings on both names.
 */
package com.lorlalin.shared.data.brands

import util.AvailabilityUtil
import java.util.Comparator

class BrandComparator : Comparator<Brand> {
    override fun compare(o1: Brand, o2: Brand): Int {
        return  AvailabilityUtil.compareStrings(o1.name, o2.name)
    }
}

/*
 * Orders Price objects by their meal plan eligibility flag.
 */
package com.lorlalin.shared.data.dataSource.restaurant

import util.AvailabilityUtil
import com.lorlalin.shared.data.ui.Price

class PriceComparator<T> : Comparator<T?> {
  override fun compare(a: T?, b: T?): Int {
    // Null or non-Price arguments throw at these casts.
    return AvailabilityUtil.compareValues((a as Price).isEligibleForMealPlanFlag, (b as Price).isEligibleForMealPlanFlag)
  }
}

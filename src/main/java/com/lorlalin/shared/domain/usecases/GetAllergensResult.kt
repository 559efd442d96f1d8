/*
 * Wraps the list of allergens returned for an allergens request.
 */
package com.lorlalin.shared.domain.usecases

import com.lorlalin.shared.data.ui.Allergens

data class GetAllergensResult(val allergens: List<Allergens>)

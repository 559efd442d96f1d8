/*
 * Pairs the requested brand with the locations returned for it.
 */
package com.lorlalin.shared.features.location

import com.lorlalin.shared.data.brands.SelectedBrand
import com.lorlalin.shared.data.ui.Location

data class LocationsByBrandResult(val brand: SelectedBrand, val locations: List<Location>)

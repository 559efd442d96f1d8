/*
 * Defines the one-shot outputs the location identifier flow sends to its screen: navigation,
 * loading toggles, errors, beacon results, location or campus changes and permission prompts. Each
 * subtype carries only the data its handler needs, and the argument-free signals are singleton
 * objects.
 */
package com.lorlalin.shared.features.cpg.flow

import app.model.store.StoreDetails
import com.lorlalin.shared.data.brands.BrandLocation
import com.lorlalin.shared.data.brands.SelectedBrand
import com.lorlalin.shared.data.ui.BeaconData
import com.lorlalin.shared.data.ui.BeaconInfo
import com.lorlalin.shared.data.ui.Location
import com.lorlalin.shared.presentation.text.TextMessage

sealed class LocationIdentifierEffect {
  /**
   * currentBrand is nullable, so a handler of this effect must cope with no brand being set.
   */
  data class NavigateToSelectLocationEffect(
    val currentBrand: SelectedBrand?,
  ) : LocationIdentifierEffect()
  
  data class NavigateToScanFragmentEffect(
    val locationId: Int,
    val locationName: String,
  ) : LocationIdentifierEffect()
  
  object HideLoadingEffect : LocationIdentifierEffect()
  
  object ShowLoadingEffect : LocationIdentifierEffect()
  
  data class ErrorEffect(val message: TextMessage) : LocationIdentifierEffect()
  
  data class OnBeaconDataReceivedEffect(
    val beacon: BeaconData,
  ) : LocationIdentifierEffect()
  
  data class ShowAvailableBeaconsEffect(
    val beacons: List<BeaconData>,
  ) : LocationIdentifierEffect()
  
  /**
   * Holds the same three values as ChangeLocationEvent, so an event's fields can be passed
   * straight into this effect.
   */
  data class ChangeLocationEffect(
    val selectedLocation: Location,
    val beaconLocation: BrandLocation,
    val beaconData: BeaconData,
  ) : LocationIdentifierEffect()
  
  /**
   * Carries the same pair as ChangeCampusEvent, with the StoreDetails held under the name
   * companyBrandResponse.
   */
  data class ChangeCampusEffect(
    val companyBrandResponse: StoreDetails,
    val beaconInfo: BeaconInfo,
  ) : LocationIdentifierEffect()
  
  object NavigateBackEffect : LocationIdentifierEffect()
  object DismissEffect : LocationIdentifierEffect()
  
  data class CampusNotFoundErrorEffect(val beaconInfo: BeaconInfo) : LocationIdentifierEffect()
  
  /**
   * A data class with an Array property compares it by reference in equals and hashCode, so two
   * effects with equal permission contents are not equal.
   */
  data class CheckPermissionsEffect(val permissions: Array<String>) : LocationIdentifierEffect()
  
  data class RequestPermissionsEffect(val permissions: Array<String>) : LocationIdentifierEffect()
}

/*
 * Defines the inputs the location identifier flow accepts from its screen: start-up with flow
 * data, a chosen beacon, location or campus changes and permission outcomes. The change events
 * hold the same fields as the matching effects.
 */
package com.lorlalin.shared.features.cpg.flow

import app.model.store.StoreDetails
import com.lorlalin.shared.data.brands.BrandLocation
import com.lorlalin.shared.data.ui.BeaconData
import com.lorlalin.shared.data.ui.BeaconInfo
import com.lorlalin.shared.data.ui.Location

sealed class LocationIdentifierEvent {
  data class OnInit(
    val flowData: LocationIdentifierFlowData,
  ) : LocationIdentifierEvent()
  
  data class OnBeaconSelectedEvent(
    val beaconData: BeaconData,
  ) : LocationIdentifierEvent()
  
  data class ChangeLocationEvent(
    val selectedLocation: Location,
    val beaconLocation: BrandLocation,
    val beaconData: BeaconData,
  ) : LocationIdentifierEvent()
  
  data class ChangeCampusEvent(
    val brand: StoreDetails,
    val beaconInfo: BeaconInfo,
  ) : LocationIdentifierEvent()
  
  /**
   * As with the permission effects, the Array field makes equality depend on array identity, not
   * contents.
   */
  data class OnPermissionGrantedEvent(val permissions: Array<String>) : LocationIdentifierEvent()
  
  data class OnPermissionDeniedEvent(val permissions: Array<String>) : LocationIdentifierEvent()
  
  /**
   * Pairs the checked permissions with one combined result rather than a flag for each permission.
   */
  data class CheckPermissionsResultEvent(
    val permissions: Array<String>,
    val isAllowed: Boolean,
  ) : LocationIdentifierEvent()
}

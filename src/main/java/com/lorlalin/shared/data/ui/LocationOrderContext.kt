/*
 * Bundles a location with its menus, filter and current ordering state.
 */
package com.lorlalin.shared.data.ui

class LocationOrderContext (val location: Location, val menus: List<Menu>, val filter: Filter, val stateOfOrdering: LocationStateOfOrdering)

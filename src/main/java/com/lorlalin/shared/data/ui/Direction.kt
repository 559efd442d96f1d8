/*
 * Optional lists of geocoded waypoints and routes, both null by default.
 */
package com.lorlalin.shared.data.ui

import directions.Route

data class Direction(
        val geocodedWaypointList: List<Any>? = null,
        val routeList: List<Route>? = null)

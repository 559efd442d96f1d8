package com.lorlalin.shared.features.location.pickup.views.location_list

/**
 * Declares no members, so it serves only as a type.
 */
interface LocationListListener

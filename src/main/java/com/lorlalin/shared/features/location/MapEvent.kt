package com.lorlalin.shared.features.location

/**
 * Event type that MapViewModel accepts in handleEvent, which does nothing with it.
 */
sealed class MapEvent

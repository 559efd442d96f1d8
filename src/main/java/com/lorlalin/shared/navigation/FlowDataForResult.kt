package com.lorlalin.shared.navigation

/**
 * Marker interface for flow data that will return a result
 */
interface FlowDataForResult : FlowData

package com.lorlalin.shared.navigation

import android.os.Parcelable

/**
 * Marker interface for flow data contracts.
 *
 * Flow data contains the data required to begin a flow. A simple [FlowData] doesn't
 * return a result. Use [FlowDataForResult] when a flow needs to return a result to
 * the calling activity.
 */
interface FlowData : Parcelable

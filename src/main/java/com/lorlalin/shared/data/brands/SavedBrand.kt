/*
 * Holds a brand's details as a Serializable value; every field except id and name is nullable, so
 * readers must handle absent data.
 */
package com.lorlalin.shared.data.brands

import com.lorlalin.shared.data.ui.DepthMessage
import java.io.Serializable

data class SavedBrand(
    val id: Int,
    val name: String,
    val supportEmail: String?,
    val latitude: Double?,
    val longitude: Double?,
    val settings: Map<String, String>?,
    val locations: List<BrandLocation>?,
    val hasRewards: Boolean?,
    val mobileOrderingFlag: Boolean?,
    val depthMessages: List<DepthMessage>?,
) : Serializable

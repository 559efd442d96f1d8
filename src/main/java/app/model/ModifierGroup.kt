/*
 * Describes a group of modifier options as Gson parses it from JSON: its options, quantity limits,
 * type, action, metadata and display fields. Gson creates it through the no-argument constructor
 * and sets the val properties by reflection, so a key missing from the JSON keeps its initializer
 * value. No methods are overridden, so instances compare by identity.
 */
package app.model

import com.lorlalin.shared.data.network.model.Action
import com.lorlalin.shared.data.network.model.MetaDataResponse
import com.lorlalin.shared.data.network.model.ModType
import com.lorlalin.shared.data.network.model.OptionResponse
import com.google.gson.annotations.SerializedName

class ModifierGroup {

    @SerializedName("Action")
    val action: Action? = null

    @SerializedName("DefaultQuantity")
    val defaultQuantity: Int? = null

    @SerializedName("Description")
    val description: String? = null

    /**
     * Unlike most properties here, id is a non-null Int, so a response without an Id key leaves it
     * at 0.
     */
    @SerializedName("Id")
    val id: Int = 0

    @SerializedName("LastUpdatedDatetime")
    val lastUpdatedDatetime: String? = null

    /**
     * The quantity bounds are nullable, so a missing key yields null rather than 0.
     */
    @SerializedName("MaxQuantity")
    val maxQuantity: Int? = null

    @SerializedName("Metadata")
    val metaData: List<MetaDataResponse>? = null

    @SerializedName("MinQuantity")
    val minQuantity: Int? = null

    @SerializedName("ModType")
    val modType: ModType? = null

    @SerializedName("Name")
    val name: String? = null

    @SerializedName("Options")
    val options: List<OptionResponse>? = null

    @SerializedName("Sequence")
    val sequence: Int? = null

    /**
     * If the modifier group should be forced to be a single selection
     */
    @SerializedName("SingleSelectionFlag")
    val singleSelection: Boolean = false
}

package app.model

import com.lorlalin.shared.data.network.model.Action
import com.lorlalin.shared.data.network.model.MetaDataResponse
import com.lorlalin.shared.data.network.model.ModType
import com.lorlalin.shared.data.network.model.OptionResponse
import com.google.gson.annotations.SerializedName as JsonKey

/**
 * Holds a modifier group read from JSON by its key names. Without an equals override, two groups
 * compare by identity. When SingleSelectionFlag is absent, singleSelection stays false and id
 * stays 0.
 */
class ModifierGroup {

    @JsonKey("Action")
    val action: Action? = null

    @JsonKey("DefaultQuantity")
    val defaultQuantity: Int? = null

    @JsonKey("Description")
    val description: String? = null

    @JsonKey("Id")
    val id: Int = 0

    @JsonKey("LastUpdatedDatetime")
    val lastUpdatedDatetime: String? = null

    @JsonKey("MaxQuantity")
    val maxQuantity: Int? = null

    @JsonKey("Metadata")
    val metaData: List<MetaDataResponse>? = null

    @JsonKey("MinQuantity")
    val minQuantity: Int? = null

    @JsonKey("ModType")
    val modType: ModType? = null

    @JsonKey("Name")
    val name: String? = null

    @JsonKey("Options")
    val options: List<OptionResponse>? = null

    @JsonKey("Sequence")
    val sequence: Int? = null

    /**
     * If the modifier group should be forced to be a single selection
     */
    @JsonKey("SingleSelectionFlag")
    val singleSelection: Boolean = false
}

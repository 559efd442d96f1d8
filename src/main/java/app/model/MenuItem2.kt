package app.model

import com.google.gson.annotations.SerializedName
import com.lorlalin.shared.data.network.model.Language

/**
 * Model that represents a coded attribute with localized names returned by the server
 */
class MenuItem2 {

    @SerializedName("Name")
    var name: String? = null
        private set

    /**
     * Each map key is a Language parsed from the JSON object's keys. A missing "Localization"
     * leaves the map null.
     */
    @SerializedName("Localization")
    var localization: Map<Language, LocalizedName>? = null
        private set

    @SerializedName("Code")
    var code: String? = null
        private set

    @SerializedName("DigitalAssetName")
    var digitalAssetName: String? = null
        private set

    /**
     * This stays false when the key is absent.
     */
    @SerializedName("IsAllergenFlag")
    var isAllergenFlag: Boolean = false
        private set

}

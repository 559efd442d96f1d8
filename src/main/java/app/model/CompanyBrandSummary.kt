package app.model

import com.google.gson.annotations.SerializedName as JsonKey

/**
 * Private setters keep these fields read-only outside the class, and distance is not exposed.
 */
class CompanyBrandSummary {
    @JsonKey("Distance")
    private var distance: Double? = null
    @JsonKey("Id")
    var id: Int = 0
        private set
    @JsonKey("Name")
    var name: String? = null
        private set
}

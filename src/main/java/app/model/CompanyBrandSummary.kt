/*
 * Short reference to a company brand, read from the ClosestCompanyBrand object of the details
 * response.
 */
package app.model

import com.google.gson.annotations.SerializedName

class CompanyBrandSummary {
    @SerializedName("Distance")
    private var distance: Double? = null
    @SerializedName("Id")
    var id: Int = 0
        /**
         * Gson writes fields directly, so the private setter only blocks changes from Kotlin code.
         */
        private set
    @SerializedName("Name")
    var name: String? = null
        private set
}

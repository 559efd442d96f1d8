package app.model

import com.google.gson.annotations.SerializedName as JsonKey

/**
 * Every property defaults to null; the class takes no constructor parameters.
 */
class VehicleResponse
{
    /**
     * ID or the vehicle
     */
    @JsonKey("Id")
    val id: Int? = null

    /**
     * Plate number
     */
    @JsonKey("VehiclePlate")
    val vehiclePlate: String? = null

    /**
     * Make or brand of vehicle
     */
    @JsonKey("VehicleMake")
    val vehicleMake: String? = null

    /**
     * Any other description pertaining to the vehicle
     */
    @JsonKey("OtherDetails")
    val otherDetails: String? = null
}

package app.model

import com.google.gson.annotations.SerializedName

/**
 * Every property defaults to null; the class takes no constructor parameters.
 */
class VehicleResponse
{
    /**
     * ID or the vehicle
     */
    @SerializedName("Id")
    val id: Int? = null

    /**
     * Plate number
     */
    @SerializedName("VehiclePlate")
    val vehiclePlate: String? = null

    /**
     * Make or brand of vehicle
     */
    @SerializedName("VehicleMake")
    val vehicleMake: String? = null

    /**
     * Any other description pertaining to the vehicle
     */
    @SerializedName("OtherDetails")
    val otherDetails: String? = null
}

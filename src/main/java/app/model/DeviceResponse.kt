/*
 * Describes one device entry from JSON; id defaults to -1, and the external id, name, device flag
 * and service URL default to null.
 */
package app.model

import com.google.gson.annotations.SerializedName

class DeviceResponse(
    @SerializedName("Id")val id: Int? = -1,
    @SerializedName("DeviceExternalId")val deviceExternalId: String? = null,
    @SerializedName("DeviceName")val deviceName: String? = null,
    @SerializedName("IsDevice")val isDevice: Boolean? = null,
    @SerializedName("ServiceUrl")val serviceUrl: String? = null
)

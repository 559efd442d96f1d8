package app.model

import com.google.gson.annotations.SerializedName as b_2

/**
 * An omitted id defaults to -1, unlike CustomerResponse's 0.
 */
class DeviceResponse(
    @b_2("Id")val id: Int? = -1,
    @b_2("DeviceExternalId")val deviceExternalId: String? = null,
    @b_2("DeviceName")val deviceName: String? = null,
    @b_2("IsDevice")val isDevice: Boolean? = null,
    @b_2("ServiceUrl")val serviceUrl: String? = null
)

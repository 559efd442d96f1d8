/*
 * Converts a store's server details into the app's Brand. Locations are converted once with
 * toEntity, and that list feeds two fields: locations takes it as is, and brandLocations is
 * rebuilt from each entity's id, name, preferences and beacons. Settings become one name-to-value
 * map in which a missing value is "" and, when a name repeats, the last entry wins.
 */
package mapper

import app.model.store.StoreDetails
import com.lorlalin.shared.data.brands.Brand
import com.lorlalin.shared.data.brands.BrandLocation
import com.lorlalin.shared.data.brands.BrandSettings
import com.lorlalin.shared.data.ui.Address
import com.lorlalin.shared.data.ui.GeoCoordinate
import com.lorlalin.shared.util.toEntity

/** A company brand from the server; its settings become one name -> value map. */
fun StoreDetails.toBrand(): Brand {
    // Null when the server sends no locations; locations then stays null while brandLocations
    // becomes empty.
    val brandLocations = locations?.map { it.toEntity() }
    return Brand(
        id = storeId,
        name = storeName.orEmpty(),
        supportEmail = supportEmail,
        address = address?.let {
            // Missing text fields become "", a missing id becomes 0 and missing coordinates stay
            // null.
            Address(
                it.id ?: 0, it.addressLine1.orEmpty(), it.addressLine2.orEmpty(), it.addressLine3.orEmpty(),
                it.city.orEmpty(), it.countryCode.orEmpty(), it.phoneNumber.orEmpty(), it.phoneExt.orEmpty(),
                it.postalCode.orEmpty(), it.provinceCode.orEmpty(), it.provinceName.orEmpty(),
                it.coordinates?.let { c -> GeoCoordinate(c.latitude, c.longitude) }, it.notes.orEmpty(),
            )
        },
        distance = distance,
        settings = settings?.let { list -> BrandSettings(list.associate { it.name to it.value.orEmpty() }) },
        brandLocations = brandLocations.orEmpty().map { BrandLocation(it.id, it.name, it.preferences, it.beacons) },
        locations = brandLocations,
        hasRewards = hasRewards,
        mobileOrderingFlag = mobileOrderingFlag,
    )
}

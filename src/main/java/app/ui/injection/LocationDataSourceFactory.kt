/*
 * Builds a new LocationDataSource.Impl on each get(), taking a fresh value from every injected
 * provider and a GeoMath from the shared GeoMathFactory holder. The places client provider may
 * yield null, which is passed through unchanged.
 */
package app.ui.injection

import android.content.Context
import android.location.Geocoder
import com.google.android.libraries.places.api.net.PlacesClient
import com.lorlalin.shared.app.settings.AppSettings
import com.lorlalin.shared.data.dataSource.location.GeoMath
import com.lorlalin.shared.data.dataSource.location.GeoMathFactory
import com.lorlalin.shared.data.dataSource.location.LocationDataSource
import app.api2.MapsApi
import javax.inject.Provider

class LocationDataSourceFactory(
    val contextFactory: Provider<Context>,
    val settingsFactory: Provider<AppSettings>,
    val mapsApiFactory: Provider<MapsApi>,
    val geocoderFactory: Provider<Geocoder>,
    val placesClientFactory: Provider<PlacesClient?>
) : Provider<LocationDataSource.Impl> {
    /**
     * Taken from the holder's INSTANCE rather than injected through the constructor.
     */
    val geoMathFactory: Provider<GeoMath> = GeoMathFactory.InstanceHolder.INSTANCE

    override fun get(): LocationDataSource.Impl {
        return LocationDataSource.Impl(
            contextFactory.get(),
            settingsFactory.get(),
            mapsApiFactory.get(),
            geocoderFactory.get(),
            placesClientFactory.get(),
            geoMathFactory.get()
        )
    }
}

// Stand-in for the Maps SDK's (play-services-maps) map objects: markers, route lines, their art and the map style.
// The map draws nothing: each object keeps what it is given, and the map keeps the objects it holds.
package com.google.android.gms.maps.model

import android.content.Context
import android.graphics.Bitmap
import android.os.RemoteException

class RuntimeRemoteException(e: RemoteException) : RuntimeException(e)

/** A marker's image: a bitmap, or a drawable resource. */
class BitmapDescriptor internal constructor(val bitmap: Bitmap?, val resourceId: Int)

object BitmapDescriptorFactory {
    @JvmStatic
    fun fromBitmap(image: Bitmap) = BitmapDescriptor(image, 0)

    @JvmStatic
    fun fromResource(resourceId: Int) = BitmapDescriptor(null, resourceId)
}

/** The map's style, a JSON text. */
class MapStyleOptions(val json: String) {
    companion object {
        @JvmStatic
        fun loadRawResourceStyle(context: Context, resourceId: Int) =
            MapStyleOptions(context.resources.openRawResource(resourceId).bufferedReader().use { it.readText() })
    }
}

class MarkerOptions {
    var position: LatLng? = null; private set
    var title: String? = null; private set
    var icon: BitmapDescriptor? = null; private set
    var isFlat = false; private set

    fun position(latLng: LatLng) = apply { position = latLng }
    fun title(title: String?) = apply { this.title = title }
    fun icon(icon: BitmapDescriptor?) = apply { this.icon = icon }
    fun flat(flat: Boolean) = apply { isFlat = flat }
}

/** A marker on [map]; removed, the map no longer holds it. */
class Marker internal constructor(private val map: MutableList<Marker>, options: MarkerOptions) {
    val position: LatLng = requireNotNull(options.position) { "latlng cannot be null - a position is required." }
    var title: String? = options.title
    var image: BitmapDescriptor? = options.icon
        private set

    fun setIcon(icon: BitmapDescriptor?) {
        image = icon
    }

    fun remove() {
        map.remove(this)
    }
}

open class PatternItem(val length: Float?)
class Dash(length: Float) : PatternItem(length)
class Gap(length: Float) : PatternItem(length)

class PolylineOptions {
    val points = mutableListOf<LatLng>()
    var width = 10f; private set
    var color = 0xff000000.toInt(); private set
    var pattern: List<PatternItem>? = null; private set
    var isGeodesic = false; private set

    fun width(width: Float) = apply { this.width = width }
    fun color(color: Int) = apply { this.color = color }
    fun pattern(pattern: List<PatternItem>?) = apply { this.pattern = pattern }
    fun geodesic(geodesic: Boolean) = apply { isGeodesic = geodesic }
    fun addAll(points: Iterable<LatLng>) = apply { this.points.addAll(points) }
    fun add(vararg points: LatLng?) = apply { this.points.addAll(points.filterNotNull()) }
}

class Polyline internal constructor(private val map: MutableList<Polyline>, val options: PolylineOptions) {
    fun remove() {
        map.remove(this)
    }
}

// Stand-in for the Maps SDK's (play-services-maps) map view and map fragment: a renderer, not rebuilt here. Each holds
// one stand-in GoogleMap, draws nothing, and hands the map to the OnMapReadyCallbacks on the main thread once the view
// is created (MapView.onCreate, or the fragment's view).
package com.google.android.gms.maps

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.Fragment

fun interface OnMapReadyCallback {
    fun onMapReady(map: GoogleMap)
}

/** The map and the callbacks still waiting for it. */
internal class MapHolder {
    val map = GoogleMap()
    private val waiting = mutableListOf<OnMapReadyCallback>()

    fun add(callback: OnMapReadyCallback) {
        waiting += callback
    }

    fun ready() = Handler(Looper.getMainLooper()).post {
        waiting.toList().also { waiting.clear() }.forEach { it.onMapReady(map) }
    }
}

class MapView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    private val holder = MapHolder()
    private var created = false

    fun onCreate(savedInstanceState: Bundle?) {
        created = true
        holder.ready()
    }

    fun getMapAsync(callback: OnMapReadyCallback) {
        holder.add(callback)
        if (created) holder.ready()
    }

    fun onStart() {}
    fun onResume() {}
    fun onPause() {}
    fun onStop() {}
    fun onDestroy() {}
}

class SupportMapFragment : Fragment() {
    private val holder = MapHolder()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        FrameLayout(inflater.context)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        holder.ready()
    }

    fun getMapAsync(callback: OnMapReadyCallback) {
        holder.add(callback)
        if (view != null) holder.ready()
    }
}

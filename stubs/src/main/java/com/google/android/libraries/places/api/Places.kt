// Stand-in for the Places SDK (com.google.android.libraries.places): Google's place search server can't be had here.
// Set up with a non-empty key (the app's google_maps_key), its client asks the maps web API at the run's
// "maps.baseUrl" (the stand-in server's) for suggestions; see net/PlacesClient.kt.
package com.google.android.libraries.places.api

import android.content.Context
import com.google.android.libraries.places.api.net.PlacesClient

object Places {
    private var apiKey: String? = null

    @JvmStatic
    fun initialize(context: Context, apiKey: String) {
        require(apiKey.isNotEmpty()) { "API key cannot be empty" }
        this.apiKey = apiKey
    }

    @JvmStatic
    fun createClient(context: Context): PlacesClient = PlacesClient(checkNotNull(apiKey) { "Places must be initialized first" })
}

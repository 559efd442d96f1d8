package com.lorlalin.orderon

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import stubs.server.StubServer

/**
 * Starts the stand-in back end (stubs/server, one a JVM) and points the app at it: the "baseUrl"
 * preference that AppSettings reads, and the "maps.baseUrl" system property for MapsApi. Call it
 * in @Before (Robolectric clears preferences between tests).
 */
object TestBackend {
    fun start(context: Context = ApplicationProvider.getApplicationContext()): StubServer {
        val server = StubServer.shared()
        context.getSharedPreferences("app_pref", Context.MODE_PRIVATE).edit().putString("baseUrl", server.baseUrl).commit()
        System.setProperty("maps.baseUrl", server.mapsUrl)
        return server
    }
}

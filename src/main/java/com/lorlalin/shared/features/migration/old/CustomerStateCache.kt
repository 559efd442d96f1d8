/*
 * Finds and reads a serialized CustomerState kept in the app's private files directory, with one
 * cache file for each backend environment. cacheFile builds the file name from the configured base
 * URL. loadCustomerState deserializes that file while holding this object's lock, and the
 * migration use case takes the same lock before it deletes the file.
 */
package com.lorlalin.shared.features.migration.old

import android.content.Context
import com.lorlalin.core.core.api.model.CustomerState
import com.lorlalin.shared.app.settings.AppSettings
import java.io.BufferedInputStream
import java.io.File
import java.io.FileInputStream
import java.io.ObjectInputStream
import java.io.Serializable

class CustomerStateCache(
    private val context: Context,
    private val appSettings: AppSettings
) {
    private val cacheSuffix = "cstate"

    fun cacheFile():File {
        val file : File?

        val hostName = appSettings.baseUrl
        // The checks run in order and match case-insensitively anywhere in the base URL. The first
        // match wins, and a host that matches none of them falls back to "test".
        val preFile = if(hostName.contains("web.shopcorp.example", true)) {
            "prod"
        } else if(hostName.contains("betaweb.shopdev.example", true)) {
            "beta"
        } else if(hostName.contains("uat.shopdev.example", true)) {
            "uat"
        } else if(hostName.contains("demo.shopdev.example", true)) {
            "demo"
        } else if(hostName.contains("staging.shopdev.example", true)) {
            "staging"
        } else {
            "test"
        }
        // For example, a base URL containing uat.shopdev.example gives uat_cstate.cache.
        val fName = "${preFile}_${cacheSuffix}.cache"
        file = File(context.filesDir, fName)
        return file;
    }

    @Synchronized
    fun loadCustomerState(): CustomerState? {
        val file = cacheFile()
        if (file.exists()) {
            try {
                if (file.exists()) {
                    ObjectInputStream(
                        BufferedInputStream(
                            FileInputStream(file)
                        )
                    ).use { oIn ->
                        val s = oIn.readObject() as Serializable
                        // A stored object of any other type gives null instead of a cast
                        // exception.
                        return s as? CustomerState
                    }
                } else {
                    return null
                }

            } catch (e: Exception) {
                // Read and deserialization failures are only printed and then end in null, so a
                // corrupt file looks the same to callers as a missing one.
                e.printStackTrace()
            }
        }
        return null
    }
}

/*
 * Loads the native "secrets" library when the class loads, then exposes one JNI string function.
 */
package com.lorlalin.orderon

class Secrets {
    companion object {
        init {
            System.loadLibrary("secrets")
        }
    }

    external fun getOrderonGeneratedKey(packageName: String): String
}

/*
 * Exposes one native function from the "secrets" library, loaded once when the class initializes.
 */
package com.lorlalin.shared.data

class Secrets {
    external fun getGeneratedKey(packageName: String): String

    companion object {
        init {
            System.loadLibrary("secrets")
        }
    }
}

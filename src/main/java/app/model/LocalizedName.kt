package app.model

import com.google.gson.annotations.SerializedName

/**
 * Model that represents a localized name
 */
class LocalizedName {
    /**
     * Reading this before it is set throws UninitializedPropertyAccessException, for example when
     * the key is missing.
     */
    @SerializedName("Name")
    lateinit var name: String
        private set
}

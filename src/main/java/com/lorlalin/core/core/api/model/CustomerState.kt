/*
 * Holds a customer's profile and session data as a Java-serializable object. Every field is
 * private and starts at 0, null or false. Only the token has a public reader, so the other values
 * are reached only through serialization.
 */
package com.lorlalin.core.core.api.model

import java.io.Serializable

class CustomerState : Serializable {

    private var mId = 0
    private var mFirstName: String? = null
    private var mLastName: String? = null
    private var mAvatarUrl: String? = null
    private var mHasCardInVaultFlag = false
    private var mEmail: String? = null
    private var mPhone: String? = null
    private var mCode: String? = null
    /**
     * When the object is serialized, this list and its elements must be serializable, or writing
     * throws NotSerializableException.
     */
    private var mRestaurantEntries: List<Any>? = null
    private var mExternalId: String? = null
    private var mToken: String? = null
    private var mGuest: Boolean = false

    fun getToken(): String? {
        return mToken
    }

    private companion object {
        /**
         * A fixed serialVersionUID lets stored instances still deserialize after compatible class
         * changes, as long as this value stays the same.
         */
        private const val serialVersionUID = 0L
    }
}

/*
 * Carries a URL, a map of string parameters and an optional success field, and lets Android pass
 * them between components by flattening them into a Parcel. writeToParcel and CREATOR must agree
 * on one layout: the entry count, then the key/value pairs, then successField, then url.
 */
package com.lorlalin.socialhub.openid.base.data

import android.os.Parcel
import android.os.Parcelable

import java.util.LinkedHashMap

data class AuthorizationInfo(
    val successField: String?,
    val url: String,
    val params: Map<String, String>
) : Parcelable {
    override fun describeContents() = 0

    /**
     * Folds in params, then successField (0 when null), then url, multiplying by 31 between steps
     * so that values held in different fields give different results.
     */
    override fun hashCode(): Int {
        var result = params.hashCode() * 31
        result = (result + (successField?.hashCode() ?: 0)) * 31
        return url.hashCode() + result
    }

    override fun toString() = "AuthorizationInfo(params=$params, successField=$successField, url=$url)"

    override fun writeToParcel(dest: Parcel, flags: Int) {
        params.let {
            dest.writeInt(it.size)
            for (entry in it) {
                dest.writeString(entry.key)
                dest.writeString(entry.value)
            }
        }
        dest.writeString(successField)
        dest.writeString(url)
    }

    companion object {
        @JvmField
        val CREATOR = object: Parcelable.Creator<AuthorizationInfo> {
            @Suppress("UNCHECKED_CAST")
            override fun createFromParcel(source: Parcel): AuthorizationInfo {
                val paramsCount = source.readInt()
                // A LinkedHashMap keeps the entries in the order they were written.
                val params = LinkedHashMap<String?, String?>(paramsCount)
                (0 until paramsCount).forEach { _ ->
                    val key = source.readString()
                    val value = source.readString()
                    params[key] = value
                }
                val successField = source.readString()
                val url = source.readString()!!
                return AuthorizationInfo(successField, url, params as Map<String, String>)
            }

            override fun newArray(size: Int) = arrayOfNulls<AuthorizationInfo>(size)
        }
    }
}

/*
 * Holds a logout URL and its string parameters, and flattens them into a Parcel as an entry count,
 * the key/value pairs, then the URL, which createFromParcel reads back in that same order.
 */
package com.lorlalin.socialhub.openid.base.data

import android.os.Parcel
import android.os.Parcelable

import java.util.LinkedHashMap

data class LogoutInfo(
    val url: String,
    val params: Map<String, String>
) : Parcelable {
    override fun describeContents() = 0

    /**
     * This matches equals, which compares the same two fields. Maps with equal entries in a
     * different order hash the same, because Map.hashCode sums the entry hashes.
     */
    override fun hashCode(): Int {
        val result = params.hashCode() * 31
        return url.hashCode() + result
    }

    override fun toString() = "LogoutInfo(params=$params, url=$url)"

    override fun writeToParcel(dest: Parcel, flags: Int) {
        params.let {
            dest.writeInt(it.size)
            for (entry in it) {
                dest.writeString(entry.key)
                dest.writeString(entry.value)
            }
        }
        dest.writeString(url)
    }

    companion object {
        @JvmField
        val CREATOR = object: Parcelable.Creator<LogoutInfo> {
            @Suppress("UNCHECKED_CAST")
            override fun createFromParcel(source: Parcel): LogoutInfo {
                // The count written first says how many key/value pairs follow, and a count of 0
                // gives an empty map.
                val paramsCount = source.readInt()
                val params = LinkedHashMap<String?, String?>(paramsCount)
                (0 until paramsCount).forEach { _ ->
                    val key = source.readString()
                    val value = source.readString()
                    params[key] = value
                }
                val url = source.readString()!!
                return LogoutInfo(url, params as Map<String, String>)
            }

            override fun newArray(size: Int) = arrayOfNulls<LogoutInfo>(size)
        }
    }
}

/*
 * Wraps a string-to-string settings map and parcels it as the entry count followed by key/value
 * pairs. CREATOR reads these back in the same order into a LinkedHashMap, so iteration order
 * survives the round trip. _quickAccessFunctions lazily turns ten fixed setting keys into
 * QuickAccessFunction values.
 */
package com.lorlalin.shared.data.brands

import android.os.Parcel
import android.os.Parcelable
import com.lorlalin.shared.data.ui.QuickAccessFunction
import java.util.LinkedHashMap

data class BrandSettings(
    val data: Map<String, String>
): Parcelable {

    /**
     * The result follows the order Function1 to Function10, not the map's order, and is built once
     * per instance on first access. A key that is absent, or whose value matches no
     * QuickAccessFunction.value, is skipped. For example, if only Function2 and Function5 hold
     * known values, the list has two entries in that order.
     */
    val _quickAccessFunctions: List<QuickAccessFunction> by lazy {
        val list = mutableListOf<QuickAccessFunction>()
        val settingKeys = listOf(
            "QuickAccessFunction.Function1",
            "QuickAccessFunction.Function2",
            "QuickAccessFunction.Function3",
            "QuickAccessFunction.Function4",
            "QuickAccessFunction.Function5",
            "QuickAccessFunction.Function6",
            "QuickAccessFunction.Function7",
            "QuickAccessFunction.Function8",
            "QuickAccessFunction.Function9",
            "QuickAccessFunction.Function10",
        )
        for (key in settingKeys) {
            val functionString = data[key]
            var function: QuickAccessFunction? = null
            if (functionString != null) {
                function = QuickAccessFunction.values().find { it.value == functionString }
            }
            if (function != null) {
                list.add(function)
            }
        }

        list
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(data.size)
        for ((key, value) in data) {
            dest.writeString(key)
            dest.writeString(value)
        }
    }

    companion object CREATOR : Parcelable.Creator<BrandSettings> {
        override fun createFromParcel(source: Parcel?): BrandSettings {
            // The reads must mirror writeToParcel exactly: first the int count, then alternating
            // key and value strings. The count also sizes the map up front.
            val size = source!!.readInt()
            val data = LinkedHashMap<String?, String?>(size)
            for (i in 0 until size) {
                val key = source.readString()
                val value = source.readString()
                data[key] = value
            }
            @Suppress("UNCHECKED_CAST")
            return BrandSettings(data as Map<String, String>)
        }

        override fun newArray(size: Int): Array<BrandSettings?> = arrayOfNulls(size)
    }
}

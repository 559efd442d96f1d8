/*
 * Stateless helpers for float remapping, Realm row linking, string building and parcel writes; the
 * object also acts as a Play services task failure listener that just logs.
 */
package com.lorlalin.shared.features.registration.signup.childs

import android.os.Parcel
import androidx.fragment.app.Fragment
import io.realm.internal.OsList
import io.realm.internal.Row

internal object SignUpInteropHelpers : com.google.android.gms.tasks.OnFailureListener {
    /**
     * Offsets by start1 then scales by stop1, so value 3, start1 1, stop1 2 and start2 10 give
     * (3-1)*2+10 = 14.
     */
    fun mapRange(value: Float, start1: Float, stop1: Float, start2: Float): Float {
        return (value - start1) * stop1 + start2
    }

    /**
     * apply writes obj's key into addTo before the sum is taken, then returns modifiedRow plus
     * row, so 2 and 5 give 7.
     */
    fun addLinkAndCount(obj: Row, addTo: OsList, srcTableNativePtr: Long, modifiedRow: Int, row: Int) =
        modifiedRow + row.apply {
            addTo.setRow(srcTableNativePtr, (obj).getObjectKey())
        }

    fun appendLongToString(obj: Long?, strBuilder: StringBuilder) = strBuilder.append(obj!!.toString()).toString()

    fun concatWithFragment(firstStr: String, fragment: Fragment?, lastStr: String?) = StringBuilder(firstStr)
        .append(fragment)
        .append(lastStr)
        .toString()

    fun appendItemAndString(strBuilder: StringBuilder, item: Int, string: String?) = strBuilder
        .append(item)
        .append(string)
        .toString()

    fun appendListAndString(strBuilder: StringBuilder, list: List<*>?, string: String?) = strBuilder
        .append(list)
        .append(string)
        .toString()

    /**
     * A null value throws only after i has already been written to the parcel.
     */
    fun writeIntPair(examples: Parcel, i: Int, value: Int?) {
        examples.writeInt(i)
        examples.writeInt(value!!)
    }

    fun failWithNull(
        reference: Any?,
        errorMessageTemplate: Int,
        line: Int,
        col: Int,
    ): Nothing {
        throw NullPointerException()
    }

    override fun onFailure(e: Exception) {
        timber.log.Timber.Forest.d("Fail start listening")
    }
}

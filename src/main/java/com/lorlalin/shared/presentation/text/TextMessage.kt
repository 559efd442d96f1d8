/*
 * Models user-facing text as either a string resource with format arguments or a ready
 * CharSequence. Both kinds are Parcelable, so they can travel in Bundles. Callers resolve either
 * kind through the shared resolve methods, which take a nullable Context, and only the resource
 * kind needs that context.
 */
package com.lorlalin.shared.presentation.text

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils
import androidx.annotation.StringRes

sealed class TextMessage : Parcelable {

    class ResourceTextMessage(
        @StringRes val resId: Int,
        val args: List<Any?>,
    ) : TextMessage() {
        constructor(@StringRes resId: Int) : this(resId, emptyList())

        override fun resolveCharSequence(context: Context?): CharSequence {
            // A null context skips the lookup and yields an empty string. The args are spread as
            // format arguments, so resId with listOf(3) acts like getString(resId, 3).
            val string = context?.getString(resId, *args.toTypedArray())
            return string ?: ""
        }

        override fun describeContents(): Int = 0
        /**
         * The parcel layout is resId, then the arg count, then each arg via writeValue.
         * createFromParcel must read in this same order, and each arg must be a type that
         * writeValue supports.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeInt(resId)
            dest.writeInt(args.size)

            args.forEach(dest::writeValue)
        }

        companion object CREATOR : Parcelable.Creator<ResourceTextMessage> {
            override fun createFromParcel(parcel: Parcel): ResourceTextMessage {
                val resId = parcel.readInt()
                val size = parcel.readInt()
                val args = ArrayList<Any?>(size).apply {
                    repeat(size) {
                        // The class loader lets readValue rebuild args whose classes need loading,
                        // such as Parcelable ones.
                        add(parcel.readValue(TextMessage.ResourceTextMessage::class.java.classLoader))
                    }
                }
                return ResourceTextMessage(resId, args)
            }

            override fun newArray(size: Int): Array<ResourceTextMessage?> = arrayOfNulls(size)
        }

    }

    class CharSequenceTextMessage(
        val charSequence: CharSequence
    ) : TextMessage() {
        override fun resolveCharSequence(context: Context?): CharSequence {
            return charSequence
        }

        override fun describeContents(): Int = 0
        override fun writeToParcel(dest: Parcel, flags: Int) {
            // TextUtils keeps supported spans, which CHAR_SEQUENCE_CREATOR reads back.
            TextUtils.writeToParcel(charSequence, dest, flags)
        }

        companion object CREATOR : Parcelable.Creator<CharSequenceTextMessage> {
            override fun createFromParcel(parcel: Parcel): CharSequenceTextMessage {
                val text = TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(parcel)
                return CharSequenceTextMessage(text)
            }

            override fun newArray(size: Int): Array<CharSequenceTextMessage?> = arrayOfNulls(size)
        }

    }

    abstract fun resolveCharSequence(context: Context?): CharSequence

    /**
     * toString drops any spans.
     */
    fun resolveString(context: Context?) = resolveCharSequence(context).toString()

    fun resolve(context: Context?) = resolveCharSequence(context)
}

/*
 * Holds a title, description and image link that Gson reads from JSON, and passes them between
 * Android components as a Parcelable. The nested creator rebuilds an instance by reading the
 * fields in the same order that writeToParcel writes them.
 */
package com.lorlalin.shared.data.ui

import com.google.gson.annotations.SerializedName

import android.os.Parcel
import android.os.Parcelable
import com.lorlalin.shared.data.network.model.FrequencyType
import java.io.Serializable

data class DepthMessage(
    @field:SerializedName("title")
    val title: String?,
    @field:SerializedName("description")
    val description: String?,
    @field:SerializedName("imageUrl")
    val imageUrl: String?,
    var frequencyType: FrequencyType = FrequencyType.DAILY,
) : Parcelable, Serializable {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DepthMessage> = DepthMessageCreator()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.apply {
            writeString(title)
            writeString(description)
            writeString(imageUrl)
            // Writes the enum as its name. createFromParcel turns it back with valueOf, so a name
            // not found in FrequencyType throws.
            writeString(frequencyType.name)
        }
    }

    class DepthMessageCreator : Parcelable.Creator<DepthMessage> {
        override fun createFromParcel(parcel: Parcel): DepthMessage {
            // Reads the fields in write order: title, description, imageUrl, then the frequency
            // name. A null frequency string throws here.
            return DepthMessage(
                title = parcel.readString(),
                description = parcel.readString(),
                imageUrl = parcel.readString(),
                frequencyType = FrequencyType.valueOf(parcel.readString()!!),
            )
        }

        override fun newArray(size: Int): Array<DepthMessage?> {
            return arrayOfNulls(size)
        }
    }
}

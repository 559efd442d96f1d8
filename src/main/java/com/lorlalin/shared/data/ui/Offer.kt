/*
 * Represents a promotional offer and converts it to and from an Android Parcel. Dates are written
 * as strings and read back through AvailabilityUtil.readDateTime. The optional trigger list is
 * handled by PromotionTrigger's own parceling. CREATOR reads fields strictly in the order
 * writeToParcel writes them, ending with quantity.
 */
package com.lorlalin.shared.data.ui

import android.os.Parcel
import android.os.Parcelable
import util.AvailabilityUtil
import org.joda.time.DateTime

data class Offer(
  val id: Int,
  val name: String,
  val description: String,
  val imageUrl: String?,
  val startDate: DateTime?,
  val endDate: DateTime?,
  val termsAndCondition: String,
  val triggers: List<PromotionTrigger>?,
  val quantity: Int
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(id)
        dest.writeString(name)
        dest.writeString(description)
        dest.writeString(imageUrl)
        // A missing date is written as an empty string
        dest.writeString(startDate?.toString() ?: "")
        dest.writeString(endDate?.toString() ?: "")
        dest.writeString(termsAndCondition)

        // The layout is a presence flag, then the count, then each trigger in order. Two triggers
        // write 1, 2, the first trigger, then the second. A null list writes only 0.
        if (triggers == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(triggers.size)
            for (pt in triggers) {
                pt.writeToParcel(dest, flags)
            }
        }

        // Written last and read last, inside the Offer constructor call, after the triggers have
        // been consumed.
        dest.writeInt(quantity)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Offer> = object : Parcelable.Creator<Offer> {
            override fun createFromParcel(source: Parcel): Offer {
                val id = source.readInt()
                // name, description and termsAndCondition are asserted non-null. imageUrl is read
                // as nullable, which matches its property.
                val name = source.readString()!!
                val description = source.readString()!!
                val imageUrl = source.readString()
                val startDate = AvailabilityUtil.readDateTime(source)
                val endDate = AvailabilityUtil.readDateTime(source)
                val termsAndCondition = source.readString()!!

                // Mirrors the flag and count written above. The list is presized to the count and
                // filled by PromotionTrigger.CREATOR, which must consume exactly what
                // PromotionTrigger.writeToParcel wrote, or every later read shifts.
                val triggers: ArrayList<PromotionTrigger>? = if (source.readInt() == 0) {
                    null
                } else {
                    val size = source.readInt()
                    val list = ArrayList<PromotionTrigger>(size)
                    for (i in 0 until size) {
                        list += PromotionTrigger.CREATOR.createFromParcel(source)
                    }
                    list
                }

                return Offer(
                    id,
                    name,
                    description,
                    imageUrl,
                    startDate,
                    endDate,
                    termsAndCondition,
                    triggers,
                    source.readInt()
                )
            }

            override fun newArray(size: Int): Array<Offer?> = arrayOfNulls(size)
        }
    }
}

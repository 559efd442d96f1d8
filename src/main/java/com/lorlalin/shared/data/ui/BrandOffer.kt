/*
 * Carries a brand offer, with its localizations, contests, schedule, amount and triggers, between
 * Android components as a Parcelable. writeToParcel and CREATOR.createFromParcel form one fixed
 * sequence that must stay in step: each nullable field is preceded by a 1/0 presence flag, lists
 * and the map by a flag and a count, enums go by name and nested objects go through their own
 * parcel methods. Adding, removing or reordering a field on only one side shifts every later read
 * onto the wrong bytes.
 */
package com.lorlalin.shared.data.ui

import android.os.Parcel
import android.os.Parcelable
import com.lorlalin.shared.data.network.model.DisplayedOnType
import com.lorlalin.shared.data.network.model.OfferType
import util.AvailabilityUtil
import org.joda.time.DateTime

data class BrandOffer(val id: Int,
                      val name: String?,
                      val description: String?,
                      val imageUrl: String?,
                      val localization: Map<String, Localization>?,
                      val sequence: Int?,
                      val displayedOn: DisplayedOnType?,
                      val webUrl: String?,
                      val deepLink: String?,
                      val effectiveDatetime: DateTime?,
                      val expiryDatetime: DateTime?,
                      val contestModelList: List<ContestModel>?,
                      val amount: Double?,
                      val unitOfMeasure: String?,
                      val offerType: OfferType?,
                      val isCustomerParticipated: Boolean?,
                      val quantity: Int,
                      val triggers:List<PromotionTrigger>?) : Parcelable{
    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest){
            writeInt(id)
            writeString(name)
            writeString(description)
            writeString(imageUrl)

            // Map layout is flag 1, entry count, then a key string and a Localization body per
            // entry; a two-entry map writes 1, 2, then two key/body pairs, while null writes only
            // 0.
            localization?.let {
                dest.writeInt(1)
                dest.writeInt(it.size)
                it.forEach {
                    dest.writeString(it.key)
                    it.value.writeToParcel(dest, flags)
                }
            } ?: dest.writeInt(0)

            sequence?.let {
                dest.writeInt(1)
                dest.writeInt(it)
            } ?: dest.writeInt(0)

            // Written by constant name and read back with valueOf, so renaming an enum constant
            // makes older parcels throw IllegalArgumentException on read.
            displayedOn?.let {
                writeInt(1)
                writeString(it.name)
            } ?: writeInt(0)

            writeString(webUrl)
            writeString(deepLink)

            // Dates go as text with no presence flag and are read back by
            // AvailabilityUtil.readDateTime.
            writeString(this@BrandOffer.effectiveDatetime?.toString() ?: "")
            writeString(this@BrandOffer.expiryDatetime?.toString() ?: "")

            contestModelList?.let {
                writeInt(1)
                writeInt(it.size)
                it.forEach { it.writeToParcel(dest,flags) }
            } ?: writeInt(0)

            amount?.let {
                writeInt(1)
                writeDouble(it)
            } ?: writeInt(0)
            // Nullable strings need no flag because writeString and readString carry null
            // themselves.
            writeString(unitOfMeasure)

            offerType?.let {
                writeInt(1)
                writeString(it.name)
            } ?: writeInt(0)

            // A flag then a value keeps three states apart: null writes 0, false writes 1,0 and
            // true writes 1,1.
            isCustomerParticipated?.let {
                dest.writeInt(1)
                dest.writeInt(if (it) 1 else 0)
            } ?: dest.writeInt(0)

            // quantity is non-null, so it is written bare.
            writeInt(quantity)

            triggers?.let { promotionTriggers ->
                dest.writeInt(1)
                dest.writeInt(promotionTriggers.size)
                promotionTriggers.forEach { it.writeToParcel(dest, flags) }
            } ?: dest.writeInt(0)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR: Parcelable.Creator<BrandOffer>{
        override fun createFromParcel(parcel: Parcel) = BrandOffer(
                parcel.readInt(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readInt().takeIf { it != 0 }?.let {
                    val size = parcel.readInt()
                    // LinkedHashMap keeps entries in the order they were written; an empty map
                    // (flag 1, count 0) stays distinct from null.
                    val map = LinkedHashMap<String, Localization>(size)
                    var i = 0
                    while (i != size) {
                        map[parcel.readString().orEmpty()] = Localization.CREATOR.createFromParcel(parcel)
                        i++
                    }
                    map
                },
                parcel.readInt().takeIf { it != 0 }?.let { parcel.readInt() },
                parcel.readInt().takeIf { it != 0 }?.let { DisplayedOnType.valueOf(parcel.readString().orEmpty()) },
                parcel.readString(),
                parcel.readString(),
                AvailabilityUtil.readDateTime(parcel),
                AvailabilityUtil.readDateTime(parcel),
                parcel.readInt().takeIf { it != 0 }?.run {
                    val size = parcel.readInt()
                    val contestModelList = ArrayList<ContestModel>(size)

                    var i = 0
                    while (i != size) {
                        // The result of add is discarded; run yields i + 1, so each pass reads one
                        // ContestModel and advances the counter once.
                        i = contestModelList.add(ContestModel.CREATOR.createFromParcel(parcel)).run { i.inc() }
                    }
                    contestModelList
                },
                parcel.readInt().takeIf { it != 0 }?.run { parcel.readDouble() },
                parcel.readString(),
                parcel.readInt().takeIf { it != 0 }?.run { OfferType.valueOf(parcel.readString().orEmpty()) },
                parcel.readInt().takeIf { it != 0 }?.run { parcel.readInt() != 0 },
                parcel.readInt(),
                parcel.readInt().takeIf { it != 0 }?.run {
                    val size = parcel.readInt()
                    val pCategory = ArrayList<PromotionTrigger>(size)
                    var i = 0
                    while (i != size) {
                        // Same counting loop as the contest list, reading one PromotionTrigger per
                        // pass.
                        i = pCategory.add(PromotionTrigger.CREATOR.createFromParcel(parcel)).run { i.inc() }
                    }
                    pCategory
                }

        )

        override fun newArray(size: Int) = arrayOfNulls<BrandOffer>(size)
    }
}

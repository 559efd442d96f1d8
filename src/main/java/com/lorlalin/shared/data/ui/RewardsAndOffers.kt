/*
 * Groups promotions, offers and rewards and parcels them as three count-prefixed runs, with each
 * item written by its own writeToParcel. createFromParcel reads each count and then that many
 * items through the matching CREATOR. It rebuilds the lists as ArrayLists in the same order.
 */
package com.lorlalin.shared.data.ui

import android.os.Parcel
import android.os.Parcelable

data class RewardsAndOffers(
    val promos: MutableList<Discount>,
    val offers: MutableList<Offer>,
    val rewards: MutableList<Reward>
) : Parcelable {

    constructor() : this(arrayListOf(), arrayListOf(), arrayListOf())

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // With no promos, two offers and one reward, the stream is 0, 2, offer, offer, 1, reward.
        // Each count tells the reader where the next run begins.
        parcel.writeInt(promos.size)
        for (discount in promos) discount.writeToParcel(parcel, flags)
        parcel.writeInt(offers.size)
        for (offer in offers) offer.writeToParcel(parcel, flags)
        parcel.writeInt(rewards.size)
        for (reward in rewards) reward.writeToParcel(parcel, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * True when at least one of the three lists has an entry, so the empty lists from the
     * no-argument constructor give false.
     */
    fun hasItems() = promos.isNotEmpty() || offers.isNotEmpty() || rewards.isNotEmpty()

    companion object CREATOR : Parcelable.Creator<RewardsAndOffers> {
        override fun createFromParcel(parcel: Parcel): RewardsAndOffers {
            return RewardsAndOffers(
                arrayListOf<Discount>().apply {
                    val size = parcel.readInt()
                    repeat(size) { add(Discount.CREATOR.createFromParcel(parcel)) }
                },
                arrayListOf<Offer>().apply {
                    val size = parcel.readInt()
                    repeat(size) { add(Offer.CREATOR.createFromParcel(parcel)) }
                },
                arrayListOf<Reward>().apply {
                    val size = parcel.readInt()
                    repeat(size) { add(Reward.CREATOR.createFromParcel(parcel)) }
                }
            )
        }

        override fun newArray(size: Int): Array<RewardsAndOffers?> {
            return arrayOfNulls(size)
        }
    }
}

/*
 * Defines the navigation payloads for the rewards-and-offers flow as a sealed family of four
 * Parcelable variants, so each can be carried in a Bundle. Every variant holds an optional
 * predefined RewardsAndOffers. Each variant writes an int presence flag (0 when the value is null,
 * 1 otherwise), followed by the nested object's own fields only when the flag is 1. Its Parcel
 * constructor reads that flag first and, if non-zero, hands the rest of the parcel to
 * RewardsAndOffers.CREATOR. Each variant's writeToParcel and constructor must therefore keep the
 * same field order.
 */
package com.lorlalin.shared.features.rewards.rewards_and_offers

import android.os.Parcel
import android.os.Parcelable

import com.lorlalin.shared.data.ui.RewardsAndOffers
import com.lorlalin.shared.navigation.FlowData

sealed class RewardsAndOffersFlowData : FlowData {

    /**
     * Lets callers read the optional preloaded data without knowing which variant they hold; null
     * means none was supplied.
     */
    abstract val predefinedRewardsAndOffers: RewardsAndOffers?

    data class ShowAllOffersFlowData(override val predefinedRewardsAndOffers: RewardsAndOffers? = null) :
        RewardsAndOffersFlowData(), Parcelable {

        // A presence flag precedes the optional nested parcelable.
        constructor(parcel: Parcel) : this(
            if (parcel.readInt() == 0) null else RewardsAndOffers.CREATOR.createFromParcel(parcel)
        )

        // Example: with a null value the parcel receives a single int 0; with a value it receives
        // int 1 followed by whatever RewardsAndOffers writes, which the Parcel constructor
        // consumes in the same order.
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            // Copied to a local so the null check smart-casts it for the writeToParcel call below.
            val predefined = predefinedRewardsAndOffers
            if (predefined == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                predefined.writeToParcel(parcel, flags)
            }
        }

        // Reports no special contents, such as file descriptors, for this object.
        override fun describeContents(): Int {
            return 0
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<ShowAllOffersFlowData> =
                object : Parcelable.Creator<ShowAllOffersFlowData> {
                    override fun createFromParcel(parcel: Parcel): ShowAllOffersFlowData {
                        return ShowAllOffersFlowData(parcel)
                    }

                    // Returns an array of the requested size filled with nulls, as the Creator
                    // contract requires for typed arrays.
                    override fun newArray(size: Int): Array<ShowAllOffersFlowData?> {
                        return arrayOfNulls(size)
                    }
                }
        }
    }

    /**
     * Uses the same flag-then-payload layout as ShowAllOffersFlowData, with its own CREATOR so the
     * concrete type survives parceling.
     */
    data class ShowAllRewardsFlowData(override val predefinedRewardsAndOffers: RewardsAndOffers? = null) :
        RewardsAndOffersFlowData(), Parcelable {

        /**
         * Reads the presence flag, then the nested object only when the flag is non-zero,
         * mirroring writeToParcel below.
         */
        constructor(parcel: Parcel) : this(
            if (parcel.readInt() == 0) null else RewardsAndOffers.CREATOR.createFromParcel(parcel)
        )

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            val predefined = predefinedRewardsAndOffers
            if (predefined == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                predefined.writeToParcel(parcel, flags)
            }
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<ShowAllRewardsFlowData> =
                object : Parcelable.Creator<ShowAllRewardsFlowData> {
                    override fun createFromParcel(parcel: Parcel): ShowAllRewardsFlowData {
                        return ShowAllRewardsFlowData(parcel)
                    }

                    override fun newArray(size: Int): Array<ShowAllRewardsFlowData?> {
                        return arrayOfNulls(size)
                    }
                }
        }
    }

    /**
     * Uses the same flag-then-payload layout as the variants above; its constructor and
     * writeToParcel must stay in step with each other.
     */
    data class ShowAllRewardAndOffersFlowData(override val predefinedRewardsAndOffers: RewardsAndOffers? = null) :
        RewardsAndOffersFlowData(), Parcelable {

        constructor(parcel: Parcel) : this(
            if (parcel.readInt() == 0) null else RewardsAndOffers.CREATOR.createFromParcel(parcel)
        )

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            val predefined = predefinedRewardsAndOffers
            if (predefined == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                predefined.writeToParcel(parcel, flags)
            }
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<ShowAllRewardAndOffersFlowData> =
                object : Parcelable.Creator<ShowAllRewardAndOffersFlowData> {
                    override fun createFromParcel(parcel: Parcel): ShowAllRewardAndOffersFlowData {
                        return ShowAllRewardAndOffersFlowData(parcel)
                    }

                    override fun newArray(size: Int): Array<ShowAllRewardAndOffersFlowData?> {
                        return arrayOfNulls(size)
                    }
                }
        }
    }

    /**
     * Uses the same optional-payload encoding as the other variants, so a null predefined value
     * costs a single int in the parcel.
     */
    data class ShowAllRewardsWithCardFlowData(override val predefinedRewardsAndOffers: RewardsAndOffers? = null) :
        RewardsAndOffersFlowData(), Parcelable {

        constructor(parcel: Parcel) : this(
            if (parcel.readInt() == 0) null else RewardsAndOffers.CREATOR.createFromParcel(parcel)
        )

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            val predefined = predefinedRewardsAndOffers
            if (predefined == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                predefined.writeToParcel(parcel, flags)
            }
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<ShowAllRewardsWithCardFlowData> =
                object : Parcelable.Creator<ShowAllRewardsWithCardFlowData> {
                    override fun createFromParcel(parcel: Parcel): ShowAllRewardsWithCardFlowData {
                        return ShowAllRewardsWithCardFlowData(parcel)
                    }

                    override fun newArray(size: Int): Array<ShowAllRewardsWithCardFlowData?> {
                        return arrayOfNulls(size)
                    }
                }
        }
    }
}

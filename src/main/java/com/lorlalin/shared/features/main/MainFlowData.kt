/*
 * Defines the destinations of the main flow as a sealed family of FlowData values that can be
 * stored in a Parcel. Two singleton objects carry no data, one carries an optional OrderType, and
 * two wrap a CallToActionData. Every subtype pairs its writeToParcel with a CREATOR whose
 * createFromParcel reads the same values in the same order, so the Parcel stays aligned. The
 * singletons read back as the same object instance, so identity and `when` checks still work after
 * a round trip.
 */
package com.lorlalin.shared.features.main

import android.os.Parcel
import android.os.Parcelable

import com.lorlalin.shared.data.network.model.OrderType
import com.lorlalin.shared.navigation.FlowData

sealed class MainFlowData : FlowData {
    object ShowHomeFlowData : MainFlowData(), Parcelable {
        override fun describeContents(): Int = 0

        /**
         * Writes a single placeholder int, because the object has no state; createFromParcel must
         * read it back to keep the Parcel position in step.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeInt(1)
        }

        @JvmField
        val CREATOR =
            object : Parcelable.Creator<ShowHomeFlowData> {
                override fun createFromParcel(source: Parcel): ShowHomeFlowData {
                    // Discards the placeholder and returns the existing singleton rather than a
                    // new instance.
                    source.readInt()
                    return ShowHomeFlowData
                }

                override fun newArray(size: Int): Array<ShowHomeFlowData?> {
                    return arrayOfNulls(size)
                }
            }
    }

    object ShowHistoryOrderFlowData : MainFlowData(), Parcelable {
        override fun describeContents(): Int = 0

        /**
         * Uses the same placeholder scheme as ShowHomeFlowData; writer and reader must change
         * together.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeInt(1)
        }

        @JvmField
        val CREATOR =
            object : Parcelable.Creator<ShowHistoryOrderFlowData> {
                override fun createFromParcel(source: Parcel): ShowHistoryOrderFlowData {
                    source.readInt()
                    return ShowHistoryOrderFlowData
                }

                override fun newArray(size: Int): Array<ShowHistoryOrderFlowData?> {
                    return arrayOfNulls(size)
                }
            }
    }

    /**
     * A null orderType is valid and is encoded with a presence flag, since the enum name alone
     * cannot express null.
     */
    data class ShowOrderDeliveryTypeFlowData(val orderType: OrderType? = null) : MainFlowData(),
        Parcelable {
        override fun describeContents(): Int = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            // Flag 0 means null and nothing follows; flag 1 is followed by the constant's name,
            // e.g. 1 then the name string of the chosen OrderType.
            if (orderType == null) {
                dest.writeInt(0)
            } else {
                dest.writeInt(1)
                dest.writeString(orderType.name)
            }
        }

        companion object {
            @JvmField
            val CREATOR =
                object : Parcelable.Creator<ShowOrderDeliveryTypeFlowData> {
                    override fun createFromParcel(source: Parcel): ShowOrderDeliveryTypeFlowData {
                        return ShowOrderDeliveryTypeFlowData(
                            if (source.readInt() == 0) {
                                null
                            } else {
                                // Flag 1 guarantees a string was written, so `!!` holds; valueOf
                                // throws IllegalArgumentException if the stored name no longer
                                // matches any OrderType constant.
                                OrderType.valueOf(source.readString()!!)
                            }
                        )
                    }

                    override fun newArray(size: Int): Array<ShowOrderDeliveryTypeFlowData?> {
                        return arrayOfNulls(size)
                    }
                }
        }
    }

    data class CallToActionFlowData(
        val callToActionData: CallToActionData
    ) : MainFlowData(), Parcelable {
        override fun describeContents(): Int = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            // writeParcelable records the concrete class name before the contents, so
            // readParcelable can rebuild the right CallToActionData type.
            dest.writeParcelable(callToActionData, flags)
        }

        companion object {
            @JvmField
            val CREATOR =
                object : Parcelable.Creator<CallToActionFlowData> {
                    override fun createFromParcel(source: Parcel) = CallToActionFlowData(
                        source.readParcelable(CallToActionFlowData::class.java.classLoader)!!
                    )

                    override fun newArray(size: Int): Array<CallToActionFlowData?> = arrayOfNulls(size)
                }
        }
    }

    data class InnerCallToActionFlowData(
        val callToActionData: CallToActionData
    ) : MainFlowData(), Parcelable {
        override fun describeContents(): Int = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            // Has the same layout as CallToActionFlowData; only the wrapper type differs, so the
            // two stay distinct destinations.
            dest.writeParcelable(callToActionData, flags)
        }

        companion object {
            @JvmField
            val CREATOR =
                object : Parcelable.Creator<InnerCallToActionFlowData> {
                    override fun createFromParcel(source: Parcel) =
                        InnerCallToActionFlowData(
                            source.readParcelable(InnerCallToActionFlowData::class.java.classLoader)!!
                        )

                    override fun newArray(size: Int): Array<InnerCallToActionFlowData?> =
                        arrayOfNulls(size)
                }
        }
    }
}

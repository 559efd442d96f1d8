/*
 * Holds a selected brand with its locations and optional extras, and moves it through an Android
 * Parcel. writeToParcel and the Parcel constructor share one layout: each nullable field is
 * preceded by an int marker (0 for null, 1 for present), and each list by its element count. Two
 * helpers derive data from the locations.
 */
package com.lorlalin.shared.data.brands

import android.os.Parcel
import android.os.Parcelable
import com.lorlalin.shared.data.network.model.PaymentCardProgram
import com.lorlalin.shared.data.ui.BeaconData
import com.lorlalin.shared.data.ui.DepthMessage
import com.lorlalin.shared.data.ui.GeoCoordinate

data class SelectedBrand(
    val id: Int,
    val name: String,
    val supportEmail: String?,
    val coordinates: GeoCoordinate?,
    val settings: BrandSettings?,
    val locations: List<BrandLocation>,
    val hasRewards: Boolean?,
    val mobileOrderingFlag: Boolean?,
    val paymentCardPrograms: List<PaymentCardProgram>? = null,
    val depthMessages: List<DepthMessage>? = null
) : Parcelable {

    /**
     * Flattens the beacons of all locations into one new list in location order; a location with
     * null beacons adds nothing, so locations with 2 and null beacons yield 2 items.
     */
    fun collectLocationItems(): ArrayList<BeaconData> {
        val locationItems = arrayListOf<BeaconData>()
        locations.forEach { location ->
            locationItems.addAll(location.beacons ?: emptyList())
        }
        return locationItems
    }

    /**
     * True only for a non-empty list where every location's preferences report grab-and-go; an
     * empty list gives false rather than the vacuous true of all, and null preferences fail the
     * check.
     */
    fun allLocationsEnabled(): Boolean {
        return locations.takeIf { it.isNotEmpty() }?.all {
            it.preferences?.isGrabAndGoOrder() == true
        } ?: false
    }

    /**
     * Must read fields in exactly the order writeToParcel writes them, or every later field is
     * misread; name is read with !!, so a parcel holding a null name throws here.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readString()!!,
        parcel.readString(),
        if (parcel.readInt() == 0) null else GeoCoordinate.CREATOR.createFromParcel(
            parcel
        ),
        if (parcel.readInt() == 0) null else BrandSettings.CREATOR.createFromParcel(
            parcel
        ),
        mutableListOf<BrandLocation>().apply {
            repeat(parcel.readInt()) {
                add(
                    BrandLocation.CREATOR.createFromParcel(
                        parcel
                    )
                )
            }
        },
        if (parcel.readInt() == 0) null else parcel.readInt() != 0,
        if (parcel.readInt() == 0) null else parcel.readInt() != 0,
        if (parcel.readInt() == 0) null else mutableListOf<PaymentCardProgram>().apply {
            // Reached only after a presence marker of 1; the next int is the list's count.
            repeat(parcel.readInt()) {
                add(PaymentCardProgram.CREATOR.createFromParcel(parcel))
            }
        },
        if (parcel.readInt() == 0) null else mutableListOf<DepthMessage>().apply {
            repeat(parcel.readInt()) {
                add(DepthMessage.CREATOR.createFromParcel(parcel))
            }
        }
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(name)
        parcel.writeString(supportEmail)
        if (coordinates == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            coordinates.writeToParcel(parcel, flags)
        }
        if (settings == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            settings.writeToParcel(parcel, flags)
        }
        // The count goes first so the constructor knows how many locations to read; an empty list
        // writes only 0.
        parcel.writeInt(locations.size)
        locations.forEach {
            it.writeToParcel(parcel, flags)
        }
        // A nullable Boolean takes two ints when present: true writes 1 then 1, false writes 1
        // then 0, and null writes a single 0.
        if (hasRewards == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (hasRewards) 1 else 0)
        }
        if (mobileOrderingFlag == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (mobileOrderingFlag) 1 else 0)
        }
        // Same presence-then-count layout as depthMessages below, written with also and run
        // instead of if/else.
        paymentCardPrograms?.also {
            parcel.writeInt(1)
            parcel.writeInt(it.size)
            it.forEach { p ->
                p.writeToParcel(parcel, flags)
            }
        } ?: run {
            parcel.writeInt(0)
        }

        if (depthMessages == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(depthMessages.size)
            depthMessages.forEach { m -> m.writeToParcel(parcel, flags) }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Creator that the Parcelable framework uses to rebuild instances; it delegates to the Parcel
     * constructor.
     */
    companion object CREATOR : Parcelable.Creator<SelectedBrand> {
        override fun createFromParcel(parcel: Parcel): SelectedBrand {
            return SelectedBrand(parcel)
        }

        override fun newArray(size: Int): Array<SelectedBrand?> {
            return arrayOfNulls(size)
        }
    }
}

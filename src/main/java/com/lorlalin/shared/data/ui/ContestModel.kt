/*
 * Moves contest settings through Android Parcels. writeToParcel writes the fields in a fixed order
 * and CREATOR.createFromParcel reads them back in that same order, so any field added, removed or
 * reordered must be changed in both places together. The two nested sealed types have stateless
 * subclasses that write one placeholder int and read back as one shared instance. They travel with
 * writeParcelable, which also records the class name. The optional localization map is written as
 * a presence flag, a count and then key/value pairs.
 */
package com.lorlalin.shared.data.ui

import android.os.Parcelable.Creator

import android.os.Parcel
import android.os.Parcelable

data class ContestModel(
    val prizeDeliveryType: PrizeDeliveryType?,
    val hasFinalDraw: Boolean,
    val htmlNotes: String,
    val skillTestQuestion: String,
    val skillTestAnswer: String,
    val noCodeUserSubscription: Boolean,
    val codeLength: Int,
    val codeFormatType: CodeFormatType,
    val localization: Map<String, ContestLocalizationModel>?
) : Parcelable {

    /**
     * Each subclass has a private constructor, so the only instance is the one held by its
     * CREATOR, and reference comparison tells the cases apart.
     */
    sealed class PrizeDeliveryType: Parcelable {

        class Electronic private constructor(): PrizeDeliveryType() {
            companion object CREATOR : Creator<Electronic> {
                /**
                 * This is the single instance that createFromParcel hands back, so no new object
                 * is built when reading.
                 */
                val instance = Electronic()

                override fun createFromParcel(parcel: Parcel): Electronic {
                    // Reads and discards the placeholder int written by writeToParcel, which keeps
                    // the parcel position in step.
                    parcel.readInt()
                    return Electronic.instance
                }

                override fun newArray(size: Int): Array<Electronic?> {
                    return arrayOfNulls(size)
                }
            }

            override fun describeContents(): Int {
                return 0
            }

            override fun writeToParcel(out: Parcel, flags: Int) {
                // This is a placeholder only, because the subclass has no state to store.
                out.writeInt(1)
            }


        }

        class Physical private constructor(): PrizeDeliveryType() {
            companion object CREATOR : Creator<Physical> {
                val instance = Physical()

                override fun createFromParcel(parcel: Parcel): Physical {
                    parcel.readInt()
                    return Physical.instance
                }

                override fun newArray(size: Int): Array<Physical?> {
                    return arrayOfNulls(size)
                }
            }

            override fun describeContents(): Int {
                return 0
            }

            override fun writeToParcel(out: Parcel, flags: Int) {
                out.writeInt(1)
            }


        }

    }
    /**
     * Built the same way as PrizeDeliveryType: one shared instance per subclass, with a
     * placeholder int in the parcel.
     */
    sealed class CodeFormatType: Parcelable {

        class Alphanumeric private constructor(): CodeFormatType() {
            companion object CREATOR : Creator<Alphanumeric> {
                val instance = Alphanumeric()

                override fun createFromParcel(parcel: Parcel): Alphanumeric {
                    parcel.readInt()
                    return Alphanumeric.instance
                }

                override fun newArray(size: Int): Array<Alphanumeric?> {
                    return arrayOfNulls(size)
                }
            }

            override fun describeContents(): Int {
                return 0
            }

            override fun writeToParcel(out: Parcel, flags: Int) {
                out.writeInt(1)
            }


        }

        class Numeric private constructor(): CodeFormatType() {
            companion object CREATOR : Creator<Numeric> {
                val instance = Numeric()

                override fun createFromParcel(parcel: Parcel): Numeric {
                    parcel.readInt()
                    return Numeric.instance
                }

                override fun newArray(size: Int): Array<Numeric?> {
                    return arrayOfNulls(size)
                }
            }

            override fun describeContents(): Int {
                return 0
            }

            override fun writeToParcel(out: Parcel, flags: Int) {
                out.writeInt(1)
            }


        }

    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        // A null prizeDeliveryType is written as a null Parcelable, and readParcelable returns
        // null for it on the way back.
        out.writeParcelable(prizeDeliveryType, flags)
        // Booleans are stored as 1 or 0, and reading treats any nonzero value as true.
        out.writeInt(if (hasFinalDraw) 1 else 0)
        out.writeString(htmlNotes)
        out.writeString(skillTestQuestion)
        out.writeString(skillTestAnswer)
        out.writeInt(if (noCodeUserSubscription) 1 else 0)
        out.writeInt(codeLength)
        out.writeParcelable(codeFormatType, flags)

        // The let block ends with forEach, which returns Unit and never null, so the elvis run
        // branch fires only when localization itself is null. For example, {"en"→a, "fr"→b} writes
        // 1, 2, "en", a, "fr", b, and an empty map writes 1, 0.
        localization?.let {
            out.writeInt(1)
            out.writeInt(it.size)
            it.forEach { (locale, localized) ->
                out.writeString(locale)
                // The value is written with its own writeToParcel and no class name, so it must be
                // read with ContestLocalizationModel.CREATOR directly and not with readParcelable.
                localized.writeToParcel(out, flags)
            }
        } ?: run {
            out.writeInt(0)
        }
    }

    companion object CREATOR : Parcelable.Creator<ContestModel> {
        override fun createFromParcel(parcel: Parcel): ContestModel {
            return ContestModel(
                prizeDeliveryType = parcel.readParcelable(
                    ContestModel::class.java.classLoader),
                hasFinalDraw = parcel.readInt() != 0,
                htmlNotes = parcel.readString()!!,
                skillTestQuestion = parcel.readString()!!,
                skillTestAnswer = parcel.readString()!!,
                noCodeUserSubscription = parcel.readInt() != 0,
                codeLength = parcel.readInt(),
                codeFormatType = parcel.readParcelable(
                    ContestModel::class.java.classLoader)!!,
                localization = parcel.run {
                    // A flag of 0 means the map was null. Otherwise an empty map is rebuilt as an
                    // empty map and not as null.
                    if (readInt() == 0)
                        return@run null
                    else {
                        val localized = mutableMapOf<String, ContestLocalizationModel>()
                        repeat(readInt()) {
                            // Each key is read before its value, the same order used by
                            // writeToParcel.
                            localized[readString()!!] =
                                ContestLocalizationModel.CREATOR.createFromParcel(this)
                        }
                        localized
                    }
                },
            )
        }

        override fun newArray(size: Int): Array<ContestModel?> {
            return arrayOfNulls(size)
        }
    }
}

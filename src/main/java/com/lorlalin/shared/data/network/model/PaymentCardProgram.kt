/*
 * Describes one payment card program as received from the network: Gson maps the JSON keys named
 * in each SerializedName onto the constructor parameters, and computed properties turn the raw
 * fields into defaults, card number length rules and ordered redemption levels. The class also
 * moves between Android components as a Parcelable, where writeToParcel and
 * CREATOR.createFromParcel must handle every field in the same order and with the same encoding.
 * Nullable values travel as a presence int (0 for null, 1 for set) followed by the value, and
 * lists add a size before their elements, so any new field needs matching changes in the
 * constructor order, the writer and the reader.
 */
package com.lorlalin.shared.data.network.model

import kotlinx.parcelize.parcelableCreator

import android.os.Parcel
import android.os.Parcelable
import com.lorlalin.shared.util.CollectionsUtil
import com.lorlalin.shared.util.SharedUtils
import com.google.gson.annotations.SerializedName
import util.AvailabilityUtil

/**
 * Several nullable flags are private and are read only through the is-prefixed getters below,
 * which decide what a null means; because this is a data class, equals, hashCode and copy still
 * cover them along with every other constructor parameter.
 */
data class PaymentCardProgram (
        @SerializedName("CardHolderProfilePasswordRequired")
        val cardHolderProfilePasswordRequired: Boolean = false,
        @SerializedName("CardNumberFormat")
        val cardNumberFormat: String? = null,
        @SerializedName("CardNumberFormats")
        val cardNumberFormats: List<String>  = emptyList(),
        @SerializedName("DisplayPointsFlag")
        val displayPointsFlag: Boolean? = false,
        @SerializedName("DisplayAmountsFlag")
        private val displayAmountsFlag: Boolean? = false,
        @SerializedName("GetElectronicLoyaltyCard")
        val getElectronicLoyaltyCard: Boolean = false,
        @SerializedName("GetLoyaltyCardAutomatically")
        val getLoyaltyCardAutomatically: Boolean = false,
        @SerializedName("HideClientAppProgramFlag")
        val hideClientAppProgramFlag: Boolean = false,
        @SerializedName("ImageLink")
        val imageLink: String? = null,
        @SerializedName("MinAmount")
        val minAmount: Double = 0.0,
        @SerializedName("MaxReloadAmount")
        val maxReloadAmount: Double = 0.0,
        @SerializedName("ProcessingMode")
        val processingMode: String = "",
        @SerializedName("ProgramId")
        val programId: Int = -1,
        @SerializedName("ProgramName")
        val programName: String = "",
        @SerializedName("ProgramType")
        val programType: ProgramType = ProgramType.Gift,
        @SerializedName("SingleLoyaltyCardFlag")
        val singleLoyaltyCardFlag: Boolean = false,
        @SerializedName("SupportBarcodesFlag")
        val supportBarcodesFlag: Boolean = false,
        @SerializedName("SupportPointsRedemption")
        val supportPointsRedemption: Boolean = false,
        @SerializedName("SupportPointsRedemptionForModifiers")
        val supportPointsRedemptionForModifiers: Boolean = true,
        @SerializedName("SupportPromosFlag")
        val supportPromosFlag: Boolean = false,
        // Optional values
        @SerializedName("MinRedemptionAmount")
        val minRedemptionAmount: Double? = null,
        @SerializedName("MinRedemptionPoints")
        val minRedemptionPoints: Double? = null,
        @SerializedName("BrandId")
        val brandId: Int? = null,
        @SerializedName("BrandName")
        val brandName: String? = null,
        @SerializedName("RestaurantId")
        val restaurantId: Int? = null,

        @SerializedName("CardHolderProfileFields")
        val cardHolderProfileFields: CardHolderProfileFields? = null,
        @SerializedName("DisplayBalance")
        private val displayBalance: Boolean? = null,
        @SerializedName("SupportMealPlan")
        val supportMealPlan: Boolean? = false,
        @SerializedName("AuthServiceUrl")
        val authServiceUrl: String? = null,
        @SerializedName("AuthVersion")
        val authVersion: Int? = null,
        @SerializedName("TokenSuccessField")
        val tokeSuccessField: String? = null,
        @SerializedName("RedirectUrl")
        val redirectUrl: String? = null,
        @SerializedName("PaymentCardActions")
        var paymentCardActions: List<PaymentCardAction>? = null,
        @SerializedName("DigitalAssets")
        val digitalAssets: List<DigitalAssetResponse>? = null,
        @SerializedName("PinSize")
        val pinSize: Int? = null,
        @SerializedName("PayTipsWithLoyalty")
        val payTipsWithLoyalty: Boolean? = null,
        @SerializedName("RoomValidationRequiredFlag")
        val roomValidationRequiredFlag: Boolean? = null,
        @SerializedName("Levels")
        val levels: List<RedeemLevel>? = null,
        @SerializedName("TaxExemptFlag")
        private val taxExemptFlag: Boolean? = null,
        @SerializedName("EditLoyaltyPaymentAmount")
        private val editLoyaltyPaymentAmount: Boolean? = null,
        @SerializedName("SingleItemPointsRedemption")
        private val singleItemPointsRedemption: Boolean? = null
) : Parcelable {
    // These four return their backing fields unchanged, giving is-prefixed names to flags whose
    // field names lack them.
    val isElectronicLoyaltyCard: Boolean get() = getElectronicLoyaltyCard
    val isCardHolderProfilePasswordRequired: Boolean get() = cardHolderProfilePasswordRequired
    val isSingleLoyaltyCardFlag: Boolean get() = singleLoyaltyCardFlag
    val isSupportBarcodesFlag: Boolean get() = supportBarcodesFlag


    // Spaces are stripped before measuring, so a format of "#### #### ####" counts as 12; an empty
    // cardNumberFormats gives null, and the single cardNumberFormat field is not consulted here.
    val longestCardNumberLength
        get() = cardNumberFormats.map { it.trim().replace(" ", "") }
                .maxByOrNull { it.length }?.length

    // Mirror of the longest length: with formats "####" and "## ## ##" this yields 4, while the
    // longest yields 6.
    val shortestCardNumberLength
        get() = cardNumberFormats.map { it.trim().replace(" ", "") }
                .minByOrNull { it.length }?.length

    // Set of every allowed card number length, taken from cardNumberFormats when it has entries
    // and otherwise from the single cardNumberFormat; a null or empty single format gives an empty
    // set. Duplicate lengths collapse, so ["####", "## ##"] yields {4}.
    val cardNumberLengths
        get() = if (cardNumberFormats.isNotEmpty()) {
            cardNumberFormats
        } else {
            if (cardNumberFormat.isNullOrEmpty()) {
                emptyList<String>()
            } else {
                CollectionsUtil.listOf(cardNumberFormat)
            }
        }.map { cardNumberFormat -> cardNumberFormat.trim().replace(" ", "").length }.toSet()

    // Null when levels is null; otherwise a new list ordered by RedeemLevelComparator, and because
    // sortedWith is stable, levels with equal sequence numbers keep their received order.
    val sortedLevels
        get() = levels?.sortedWith(RedeemLevelComparator())

    // Passes imageLink with a null second argument to SharedUtils.localizeFileName, which decides
    // how a null link is handled.
    val imageUrl
        get() = SharedUtils.localizeFileName(imageLink, null)

    // These nullable flags read as false when null, while isDisplayAmountsFlag, isDisplayBalance
    // and isPayTipsWithLoyaltyEnabled below read as true.
    val isEditLoyaltyPaymentAmount
        get() = editLoyaltyPaymentAmount ?: false

    val isTaxExemptFlag
        get() = taxExemptFlag ?: false
    // An explicit null reads as true, whereas the constructor default for this parameter is false,
    // so the two ways of leaving it unset give different results.
    val isDisplayAmountsFlag
        get() = displayAmountsFlag ?: true
    val isDisplayBalance
        get() = displayBalance ?: true
    // True for Loyalty and LoyaltyAndGift; Gift and any other ProgramType value give false.
    val isLoyaltyProgram
        get() = programType ==  ProgramType.Loyalty
                || programType == ProgramType.LoyaltyAndGift
    val isPayTipsWithLoyaltyEnabled: Boolean
        get() = payTipsWithLoyalty ?: true
    val isSingleItemPointsRedemption: Boolean
        get() = singleItemPointsRedemption ?: false


    // Android finds the creator through the static CREATOR field, which this named companion
    // object provides; createFromParcel must read fields in exactly the order writeToParcel writes
    // them, or every later value is misread.
    companion object CREATOR : Parcelable.Creator<PaymentCardProgram> {
        override fun createFromParcel(parcel: Parcel): PaymentCardProgram {
            // Arguments are positional, so their order must match both the constructor parameter
            // list and the write order in writeToParcel.
            return PaymentCardProgram(
                parcel.readInt() != 0,
                parcel.readString(),
                parcel.createStringArrayList(),
                parcel.run {
                    if (readInt() == 0) null
                    else readInt() != 0
                },
                parcel.run {
                    if (readInt() == 0) null
                    else readInt() != 0
                },
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readString(),
                parcel.readDouble(),
                parcel.readDouble(),
                parcel.readString(),
                parcel.readInt(),
                parcel.readString(),
                ProgramType.valueOf(parcel.readString()!!),
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.run {
                    // Nullable Double: presence int, then the double, matching
                    // delegateWriteDoublePair.
                    if (readInt() == 0) null
                    else readDouble()
                },
                parcel.run {
                    if (readInt() == 0) null
                    else readDouble()
                },
                (parcel.run {
                    // Nullable Int (brandId), read as a presence int and then the value.
                    if (readInt() == 0) null
                    else readInt()
                }),
                parcel.readString(),
                parcel.run {
                    if (readInt() == 0) null
                    else readInt()
                },
                parcel.run {
                    // The nested profile fields are read inline from the same parcel after the
                    // presence flag, so CardHolderProfileFields must consume exactly what its own
                    // writeToParcel wrote.
                    if (readInt() == 0) null
                    else CardHolderProfileFields.CREATOR.createFromParcel(parcel)
                },
                parcel.run {
                    if (readInt() == 0) null
                    else readInt() != 0
                },
                parcel.run {
                    if (readInt() == 0) null
                    else readInt() != 0
                },
                parcel.readString(),
                parcel.run {
                    if (readInt() == 0) null
                    else readInt()
                },
                parcel.readString(),
                parcel.readString(),
                parcel.run {
                    // List layout: presence int, size, then each element in turn; the list is
                    // preallocated to the read size and each element comes from the
                    // PaymentCardAction creator that parcelableCreator looks up.
                    if (readInt() == 0) null
                    else {
                        val size = readInt()
                        val tmpPaymentcardactions = ArrayList<PaymentCardAction>(size)
                        repeat(size) {
                            tmpPaymentcardactions.add(parcelableCreator<PaymentCardAction>().createFromParcel(parcel))
                        }
                        tmpPaymentcardactions
                    }
                },
                parcel.run {
                    if (readInt() == 0) null
                    else {
                        val size = readInt()
                        val tmpDigitalAssetsResponse = ArrayList<DigitalAssetResponse>(size)
                        repeat(size) {
                            // DigitalAssetResponse exposes its CREATOR directly, so it is called
                            // without parcelableCreator.
                            tmpDigitalAssetsResponse.add(DigitalAssetResponse.CREATOR.createFromParcel(parcel))
                        }
                        tmpDigitalAssetsResponse
                    }
                },
                parcel.run {
                    if (readInt() == 0) null
                    else readInt()
                },

                parcel.run {
                    if (readInt() == 0) null
                    else readInt() != 0
                },
                parcel.run {
                    if (readInt() == 0) null
                    else {
                        readInt() != 0
                    }
                },
                parcel.run {
                    if (readInt() == 0) null
                    else {
                        val size = readInt()
                        val tmpRedeemlevel = ArrayList<RedeemLevel>(size)
                        repeat(size) {
                            // Elements are added in written order, so levels keeps the server
                            // order here; sorting happens only in sortedLevels.
                            tmpRedeemlevel.add(parcelableCreator<RedeemLevel>().createFromParcel(parcel))
                        }
                        tmpRedeemlevel
                    }
                },
                parcel.run {
                    if (readInt() == 0) null
                    else readInt() != 0
                },
                parcel.run {
                    if (readInt() == 0) null
                    else readInt() != 0
                },
                parcel.run {
                    // Last field read, matching singleItemPointsRedemption as the last write;
                    // anything after it in the parcel is left unread.
                    if (readInt() == 0) null
                    else readInt() != 0
                }
        )
        }

        /**
         * Returns an array of the requested size holding only nulls, as Parcelable.Creator expects
         * for typed arrays.
         */
        override fun newArray(size: Int): Array<PaymentCardProgram?> {
            return arrayOfNulls(size)
        }
    }

    // 0 declares that the parcel holds no special objects such as file descriptors.
    override fun describeContents(): Int {
        return 0
    }

    // Writes fields in constructor order; each write here has a matching read at the same position
    // in createFromParcel.
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(if (cardHolderProfilePasswordRequired) 1 else 0)
        parcel.writeString(cardNumberFormat)
        parcel.writeStringList(cardNumberFormats)
        // displayPointsFlag is a Boolean?, so this resolves to the Boolean overload: true writes
        // 1,1, false writes 1,0 and null writes a single 0.
        delegateWriteIntPair(displayPointsFlag, parcel)
        delegateWriteIntPair(displayAmountsFlag, parcel)
        parcel.writeInt(if (getElectronicLoyaltyCard) 1 else 0)
        parcel.writeInt(if (getLoyaltyCardAutomatically) 1 else 0)
        parcel.writeInt(if (hideClientAppProgramFlag) 1 else 0)
        parcel.writeString(imageLink)
        parcel.writeDouble(minAmount)
        parcel.writeDouble(maxReloadAmount)
        parcel.writeString(processingMode)
        parcel.writeInt(programId)
        parcel.writeString(programName)
        // Stored by enum name rather than ordinal, so reordering ProgramType constants does not
        // shift values, but renaming one makes valueOf fail for parcels written under the old
        // name.
        parcel.writeString(programType.name)
        parcel.writeInt(if (singleLoyaltyCardFlag) 1 else 0)
        parcel.writeInt(if (supportBarcodesFlag) 1 else 0)
        parcel.writeInt(if (supportPointsRedemption) 1 else 0)
        parcel.writeInt(if (supportPointsRedemptionForModifiers) 1 else 0)
        parcel.writeInt(if (supportPromosFlag) 1 else 0)
        delegateWriteDoublePair(minRedemptionAmount, parcel)
        delegateWriteDoublePair(minRedemptionPoints, parcel)
        // brandId is an Int?, so overload resolution picks the Int version; changing a field
        // between Int? and Boolean? switches the writer without any error, and the reader must be
        // changed to match.
        delegateWriteIntPair(brandId, parcel)
        parcel.writeString(brandName)
        delegateWriteIntPair(restaurantId, parcel)
        // Same presence flag as other nullables, then the nested object writes itself into this
        // parcel.
        if (cardHolderProfileFields == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            cardHolderProfileFields.writeToParcel(parcel, flags)
        }
        delegateWriteIntPair(displayBalance, parcel)
        delegateWriteIntPair(supportMealPlan, parcel)
        parcel.writeString(authServiceUrl)
        delegateWriteIntPair(authVersion, parcel)
        parcel.writeString(tokeSuccessField)
        parcel.writeString(redirectUrl)
        // Lists are written as a presence flag, their size and then each element
        val actions = paymentCardActions
        if (actions == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            parcel.writeInt(actions.size)
            for (v in actions) {
                v.writeToParcel(parcel, flags)
            }
        }
        if (digitalAssets == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            parcel.writeInt(digitalAssets.size)
            for (v in digitalAssets) {
                v.writeToParcel(parcel, flags)
            }
        }
        delegateWriteIntPair(pinSize, parcel)
        delegateWriteIntPair(payTipsWithLoyalty, parcel)
        delegateWriteIntPair(roomValidationRequiredFlag, parcel)
        if (levels == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            parcel.writeInt(levels.size)
            for (v in levels) {
                v.writeToParcel(parcel, flags)
            }
        }
        delegateWriteIntPair(taxExemptFlag, parcel)
        delegateWriteIntPair(editLoyaltyPaymentAmount, parcel)
        delegateWriteIntPair(singleItemPointsRedemption, parcel)
    }

    // Writes 1 and then 1 or 0 for the value, or a lone 0 for null; createFromParcel decodes this
    // with two readInt calls.
    private fun delegateWriteIntPair(value: Boolean?, parcel: Parcel) {
        if (value == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            parcel.writeInt(if (value) 1 else 0)
        }
    }

    // Writes 1 and then the double for a value, or a lone 0 for null.
    private fun delegateWriteDoublePair(value: Double?, parcel: Parcel) {
        if (value == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            parcel.writeDouble(value)
        }
    }

    // Shares its name with the Boolean overload; the static type of the argument picks which one
    // runs, so a value of 5 writes 1,5.
    private fun delegateWriteIntPair(value: Int?, parcel: Parcel) {
        if (value == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            parcel.writeInt(value)
        }
    }

    // Orders levels by seqNum, treating a null seqNum as 0, so a level without one sorts together
    // with any level numbered 0; the comparison of the two numbers is left to
    // AvailabilityUtil.compareValues.
    class RedeemLevelComparator : Comparator<RedeemLevel> {
        override fun compare(o1: RedeemLevel, o2: RedeemLevel): Int {
            val seqNum1 = o1.seqNum ?: 0
            val seqNum2 = o2.seqNum ?: 0
            return AvailabilityUtil.compareValues(seqNum1, seqNum2)
        }

    }
}

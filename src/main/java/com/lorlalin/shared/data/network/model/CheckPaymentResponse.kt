/*
 * Carries one payment made against a table check, filled from JSON by Gson through the
 * SerializedName keys and passed between Android components as a Parcelable. writeToParcel and
 * CREATOR.createFromParcel must handle the fields in exactly the same order, because a parcel is a
 * flat stream with no field names. Nullable numbers, booleans and nested objects are written after
 * an int presence flag (0 for null, 1 for present). Strings have no flag because writeString and
 * readString carry null themselves. The plan-amount elements and the digital asset are written and
 * read by their own types' parcel code.
 */
package com.lorlalin.shared.data.network.model

import kotlinx.parcelize.parcelableCreator

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.Gson
import com.lorlalin.shared.data.network.request.CustomPaymentInfo

import com.google.gson.annotations.SerializedName

/**
 * Every property is nullable with a null default, so a JSON response that omits a key leaves that
 * property null instead of failing.
 */
data class CheckPaymentResponse(
    @SerializedName(PAYLOAD_KEY) val id: Int? = null,
    @SerializedName(PAYLOAD_TABLE_CHECK_KEY) val tableCheckId: String? = null,
    @SerializedName(PAYLOAD_CURRENCY_CODE_KEY) val currencyCode: String? = null,
    @SerializedName(PAYLOAD_TOTAL_AMOUNT_KEY) val totalAmount: Double? = null,
    @SerializedName(PAYLOAD_TIP_AMOUNT_KEY) val tipAmount: Double? = null,
    @SerializedName(PAYLOAD_PAID_AMOUNT_KEY) val paidAmount: Double? = null,
    @SerializedName(PAYLOAD_POINTS_AMOUNT_KEY) val pointsAmount: Double? = null,
    @SerializedName(PAYLOAD_PAYMENT_METHOD_KEY) val paymentMethod: String? = null,
    @SerializedName(PAYLOAD_PAYMENT_DATA_KEY) val paymentData: String? = null,
    @SerializedName(PAYLOAD_CARD_TYPE_KEY) val cardType: String? = null,
    @SerializedName(PAYLOAD_CUSTOMER_ID_KEY) val customerId: Int? = null,
    @SerializedName(PAYLOAD_LAST_4_DIGITS_KEY) val last4Digits: String? = null,
    @SerializedName(PAYLOAD_EXTERNAL_PAYMENT_ID_KEY) val externalPaymentId: String? = null,
    @SerializedName(PAYLOAD_EXTERNAL_PAYMENT_OBJECT_KEY) val externalPaymentObject: String? = null,
    @SerializedName(PAYLOAD_PLAN_AMOUNT_RESULT_KEY) val planAmounts: List<PlanAmountResponse>? = null,
    @SerializedName(PROGRAM_NAME_KEY) val programName: String? = null,
    @SerializedName(PROGRAM_DIGITAL_ASSET_KEY) val programDigitalAsset: DigitalAssetResponse? = null,
    @SerializedName(PAYLOAD_IS_PROCESSED_KEY) val isProcessed: Boolean? = null
) : Parcelable {
    // These strings are the JSON field names, so changing one changes which key Gson reads and
    // writes.
    companion object {
        private const val PAYLOAD_KEY = "Id"
        private const val PAYLOAD_TABLE_CHECK_KEY = "TableCheckId"
        private const val PAYLOAD_CURRENCY_CODE_KEY = "CurrencyCode"
        private const val PAYLOAD_TOTAL_AMOUNT_KEY = "TotalAmount"
        private const val PAYLOAD_TIP_AMOUNT_KEY = "TipAmount"
        private const val PAYLOAD_PAID_AMOUNT_KEY = "PaidAmount"
        private const val PAYLOAD_POINTS_AMOUNT_KEY = "PointsAmount"
        private const val PAYLOAD_PAYMENT_METHOD_KEY = "PaymentMethod"
        private const val PAYLOAD_PAYMENT_DATA_KEY = "PaymentData"
        private const val PAYLOAD_CARD_TYPE_KEY = "CardType"
        private const val PAYLOAD_CUSTOMER_ID_KEY = "CustomerId"
        private const val PAYLOAD_LAST_4_DIGITS_KEY = "Last4Digits"
        private const val PAYLOAD_EXTERNAL_PAYMENT_ID_KEY = "ExternalPaymentId"
        private const val PAYLOAD_EXTERNAL_PAYMENT_OBJECT_KEY = "ExternalPaymentObject"
        private const val PAYLOAD_PLAN_AMOUNT_RESULT_KEY = "PlanAmounts"
        private const val PROGRAM_NAME_KEY = "ProgramName"
        private const val PROGRAM_DIGITAL_ASSET_KEY = "ProgramDigitalAsset"
        private const val PAYLOAD_IS_PROCESSED_KEY = "IsProcessed"

        @JvmField
        val CREATOR: Parcelable.Creator<CheckPaymentResponse> =
            object : Parcelable.Creator<CheckPaymentResponse> {
                // Each flagged read consumes one int and then the value only when the flag is
                // non-zero. For example, id = null was written as a single 0 and reads back as
                // null, while id = 7 was written as 1, 7 and reads back as 7.
                override fun createFromParcel(parcel: Parcel): CheckPaymentResponse {
                    // Each nullable value is preceded by a presence flag (0 = null)
                    return CheckPaymentResponse(
                        id = if (parcel.readInt() == 0) null else parcel.readInt(),
                        tableCheckId = parcel.readString(),
                        currencyCode = parcel.readString(),
                        totalAmount = if (parcel.readInt() == 0) null else parcel.readDouble(),
                        tipAmount = if (parcel.readInt() == 0) null else parcel.readDouble(),
                        paidAmount = if (parcel.readInt() == 0) null else parcel.readDouble(),
                        pointsAmount = if (parcel.readInt() == 0) null else parcel.readDouble(),
                        paymentMethod = parcel.readString(),
                        paymentData = parcel.readString(),
                        cardType = parcel.readString(),
                        customerId = if (parcel.readInt() == 0) null else parcel.readInt(),
                        last4Digits = parcel.readString(),
                        externalPaymentId = parcel.readString(),
                        externalPaymentObject = parcel.readString(),
                        planAmounts = if (parcel.readInt() == 0) {
                            null
                        } else {
                            val size = parcel.readInt()
                            val list = ArrayList<PlanAmountResponse>(size)
                            for (i in 0 until size) {
                                // Elements were written without a class name, so each one is read
                                // directly with PlanAmountResponse's own creator, in the order
                                // written.
                                list.add(parcelableCreator<PlanAmountResponse>().createFromParcel(parcel))
                            }
                            list
                        },
                        programName = parcel.readString(),
                        programDigitalAsset = if (parcel.readInt() == 0) null
                        else DigitalAssetResponse.CREATOR.createFromParcel(parcel),
                        isProcessed = if (parcel.readInt() == 0) null else parcel.readInt() != 0
                    )
                }

                override fun newArray(size: Int): Array<CheckPaymentResponse?> {
                    return arrayOfNulls(size)
                }
            }
    }

    // Parses externalPaymentObject as CustomPaymentInfo again on every access and returns its
    // detail. A null string makes Gson return null, which the safe call turns into null, and
    // malformed JSON throws, which the catch turns into null.
    val externalPaymentDetail: String?
        get() = try {
            Gson().fromJson(
                externalPaymentObject,
                CustomPaymentInfo::class.java
            )?.detail
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }

    override fun describeContents(): Int {
        return 0
    }

    // The write order here is the read order in createFromParcel, so adding, removing or
    // reordering a field means changing both in step.
    override fun writeToParcel(out: Parcel, flags: Int) {
        if (id == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(id)
        }
        // No presence flag is needed because writeString encodes null itself.
        out.writeString(tableCheckId)
        out.writeString(currencyCode)
        if (totalAmount == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeDouble(totalAmount)
        }
        if (tipAmount == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeDouble(tipAmount)
        }
        if (paidAmount == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeDouble(paidAmount)
        }
        if (pointsAmount == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeDouble(pointsAmount)
        }
        out.writeString(paymentMethod)
        out.writeString(paymentData)
        out.writeString(cardType)
        if (customerId == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(customerId)
        }
        out.writeString(last4Digits)
        out.writeString(externalPaymentId)
        out.writeString(externalPaymentObject)
        // The layout is a flag, then the size, then each element back to back. An empty list is
        // written as 1, 0 and reads back as an empty list, not null.
        if (planAmounts == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(planAmounts.size)
            for (planAmount in planAmounts) {
                planAmount.writeToParcel(out, flags)
            }
        }
        out.writeString(programName)
        if (programDigitalAsset == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            // The asset is written inline without a class name, which matches the direct use of
            // DigitalAssetResponse.CREATOR when reading.
            programDigitalAsset.writeToParcel(out, flags)
        }
        if (isProcessed == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            // A Boolean takes two ints: null is written as 0, true as 1, 1 and false as 1, 0.
            out.writeInt(if (isProcessed) 1 else 0)
        }
    }
}

/*
 * Decides whether a PaymentMethod matches a filter, with one predicate per enum constant, and lets
 * a chosen filter pass between Android components as a Parcelable. Each constant overrides
 * isApplied with a check on the method's type and flags. The gift-card constants overlap, so one
 * method can match several filters. Parceling writes only the constant's name and reads it back
 * through valueOf.
 */
package com.lorlalin.shared.features.payments

import android.os.Parcel
import android.os.Parcelable
import com.lorlalin.shared.data.network.model.PaymentMethodType
import com.lorlalin.shared.data.ui.PaymentMethod

enum class PaymentFilterType : Parcelable {
    CASH {
        override fun isApplied(paymentMethods: PaymentMethod): Boolean {
            // Unlike the other constants, CASH reads the isPayWithCash flag rather than
            // paymentMethodType.
            return paymentMethods.isPayWithCash
        }
    },
    CREDIT {
        override fun isApplied(paymentMethods: PaymentMethod): Boolean {
            return paymentMethods.paymentMethodType == PaymentMethodType.Credit
        }
    },
    DEFAULT_GIFT {
        override fun isApplied(paymentMethods: PaymentMethod): Boolean {
            // Together with NOT_DEFAULT_GIFT, this splits the gift cards that GIFT matches by
            // isDefaultRecord.
            return paymentMethods.paymentMethodType == PaymentMethodType.GiftCard && paymentMethods.isDefaultRecord
        }
    },
    NOT_DEFAULT_GIFT {
        override fun isApplied(paymentMethods: PaymentMethod): Boolean {
            return paymentMethods.paymentMethodType == PaymentMethodType.GiftCard && !paymentMethods.isDefaultRecord
        }
    },
    GIFT {
        override fun isApplied(paymentMethods: PaymentMethod): Boolean {
            return paymentMethods.paymentMethodType == PaymentMethodType.GiftCard
        }
    },
    NOT_MEAL_GIFT {
        override fun isApplied(paymentMethods: PaymentMethod): Boolean {
            // Gift cards whose hasActivePlan is true are excluded.
            return paymentMethods.paymentMethodType == PaymentMethodType.GiftCard && !paymentMethods.hasActivePlan
        }
    },
    LOYALTY {
        override fun isApplied(paymentMethods: PaymentMethod): Boolean {
            return paymentMethods.paymentMethodType == PaymentMethodType.LoyaltyCard
        }
    },
    GOOGLE_PAY {
        override fun isApplied(paymentMethods: PaymentMethod): Boolean {
            return paymentMethods.paymentMethodType == PaymentMethodType.GooglePay
        }
    };

    abstract fun isApplied(paymentMethods: PaymentMethod): Boolean

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        // Only the name is stored, so renaming a constant changes what createFromParcel can read
        // back.
        out.writeString(name)
    }

    companion object CREATOR : Parcelable.Creator<PaymentFilterType> {
        override fun createFromParcel(parcel: Parcel): PaymentFilterType {
            // A null string or an unknown name throws here instead of yielding a default filter.
            return valueOf(parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<PaymentFilterType?> {
            return arrayOfNulls(size)
        }
    }
}

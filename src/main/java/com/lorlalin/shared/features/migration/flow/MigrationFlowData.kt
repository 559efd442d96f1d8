/*
 * Models the start data for the migration flow as a sealed FlowData family in which every variant
 * must expose an email. The one variant shown writes just that email to a Parcel and reads it back
 * in the same order.
 */
package com.lorlalin.shared.features.migration.flow

import android.os.Parcel
import android.os.Parcelable

import com.lorlalin.shared.navigation.FlowData

sealed class MigrationFlowData : FlowData {

    abstract val email: String

    data class MigrationWithResetPasswordFlowData(
        override val email: String
    ) : MigrationFlowData(), Parcelable {

        override fun describeContents(): Int = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            // The email is the only field written, so createFromParcel reads exactly one string;
            // `!!` relies on email being non-null when written.
            dest.writeString(email)
        }

        companion object {
            @JvmField
            val CREATOR =
                object : Parcelable.Creator<MigrationWithResetPasswordFlowData> {
                    override fun createFromParcel(source: Parcel) =
                        MigrationWithResetPasswordFlowData(source.readString()!!)

                    override fun newArray(size: Int): Array<MigrationWithResetPasswordFlowData?> =
                        arrayOfNulls(size)
                }
        }
    }
}

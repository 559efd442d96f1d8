/*
 * Defines the three kinds of launch data for the card screens, each a hand-written Parcelable so
 * it can travel as an Intent extra. The variants are: filter types with a reload flag, a single
 * card program to register, or a set of programs together with the customer's cards. In every
 * variant, createFromParcel must read fields in exactly the order writeToParcel wrote them. A list
 * is written as its size followed by its elements, so the reader knows how many elements to read.
 */
package com.lorlalin.shared.features.payments.cards

import android.os.Parcel
import android.os.Parcelable
import com.lorlalin.shared.data.network.model.PaymentCardProgram
import com.lorlalin.shared.data.ui.CustomerCard
import com.lorlalin.shared.features.payments.PaymentFilterType
import com.lorlalin.shared.navigation.FlowData

sealed class CustomerCardsFlowData : FlowData, Parcelable {

    data class AddCustomerCardForResultFlowData(val types: List<PaymentFilterType>, val isForceReload : Boolean)
        : CustomerCardsFlowData(){
        override fun describeContents() = 0
        /**
         * Layout: the flag as 1 or 0, then the list size, then each type through writeParcelable;
         * for example, true with two types writes 1, 2, type, type.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
            writeInt(if( isForceReload) 1 else 0 )
            writeInt(types.size)
            types.forEach{
                writeParcelable(it, flags)
            }
        }

        override fun toString() = "AddCustomerCardForResultFlowData(isForceReload=$isForceReload, types=$types)"

        /**
         * Uses the flag (0 or 1) times 31 plus the list hash; for example, true with an empty list
         * gives 31 + 1 = 32.
         */
        override fun hashCode() = (if (isForceReload) 1 else 0) * 31 + types.hashCode()

        companion object CREATOR : Parcelable.Creator<AddCustomerCardForResultFlowData> {
            override fun createFromParcel(parcel: Parcel): AddCustomerCardForResultFlowData {
                // Reads in the same order as writeToParcel, and any nonzero value counts as true.
                val isForceReload = parcel.readInt() != 0
                val size = parcel.readInt()
                val list = mutableListOf<PaymentFilterType?>()
                repeat(size) {
                    // readParcelable returns nullable values and uses this class's loader to find
                    // the element class, hence the nullable list type before the cast.
                    list.add(parcel.readParcelable(AddCustomerCardForResultFlowData::class.java.classLoader))
                }

                @Suppress("UNCHECKED_CAST")
                return AddCustomerCardForResultFlowData(
                    list as List<PaymentFilterType>, isForceReload
                )
            }
            override fun newArray(size: Int) = arrayOfNulls<AddCustomerCardForResultFlowData>(size)
        }
    }

    data class DirectRegisterCardsFlowData(val program: PaymentCardProgram)
        : CustomerCardsFlowData(){
        override fun describeContents() = 0
        /**
         * Writes only the program's own fields, with no wrapper, so createFromParcel passes the
         * same parcel straight to the program's CREATOR.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) = program.writeToParcel(dest,flags)
        companion object CREATOR : Parcelable.Creator<DirectRegisterCardsFlowData> {
            override fun createFromParcel(parcel: Parcel): DirectRegisterCardsFlowData {
                val program = PaymentCardProgram.CREATOR.createFromParcel(parcel)
                return DirectRegisterCardsFlowData(program)
            }
            override fun newArray(size: Int) = arrayOfNulls<DirectRegisterCardsFlowData>(size)
        }
    }

    data class ViewCustomerCardsFlowData(val programs: List<PaymentCardProgram>,
                                         val customerCards: List<CustomerCard>)
        : CustomerCardsFlowData(){

        override fun describeContents() = 0

        /**
         * Layout: program count, each program inline, card count, each card inline; for example,
         * one program and no cards writes 1, the program's fields, then 0.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
            writeInt(programs.size)
            programs.forEach{
                it.writeToParcel(dest, flags)
            }
            writeInt(customerCards.size)
            customerCards.forEach{
                it.writeToParcel(dest, flags)
            }
        }

        companion object CREATOR : Parcelable.Creator<ViewCustomerCardsFlowData> {

            override fun createFromParcel(parcel: Parcel): ViewCustomerCardsFlowData {
                // Each count must be read just before its block, because the cards start only
                // after the last program's fields.
                val programSize = parcel.readInt()
                val programList = mutableListOf<PaymentCardProgram>()
                repeat(programSize) {
                    programList.add(PaymentCardProgram.CREATOR.createFromParcel(parcel))
                }
                val customerCardsSize = parcel.readInt()
                val customerCardList = mutableListOf<CustomerCard>()
                repeat(customerCardsSize) {
                    customerCardList.add(CustomerCard.CREATOR.createFromParcel(parcel))
                }

                return ViewCustomerCardsFlowData(
                    programList, customerCardList
                )
            }

            override fun newArray(size: Int) = arrayOfNulls<ViewCustomerCardsFlowData>(size)
        }
    }
}

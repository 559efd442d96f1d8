/*
 * Holds fourteen optional card-holder and employee profile entries that Gson maps from JSON keys,
 * and lets the whole set travel through an Android Parcel. Writing and reading share one layout:
 * for each property, in constructor order, an int presence flag, then (when present) that entry's
 * own parcel data as written by CardHolderField. createFromParcel must read exactly what
 * writeToParcel produced, so both methods and the constructor parameter list must stay in the same
 * order.
 */
package com.lorlalin.shared.data.network.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * Each annotation names the JSON key Gson uses for the backing field; cardHolderPassword reads the
 * key CardHolderProfilePassword, which does not match the property name.
 */
data class CardHolderProfileFields(
    @field:SerializedName("EmployeeBadge") val employeeBadge: CardHolderField?,
    @field:SerializedName("EmployeeName") val employeeName: CardHolderField?,
    @field:SerializedName("EmployeePassword") val employeePassword: CardHolderField?,
    @field:SerializedName("EmployeePasswordConfirm") val employeePasswordConfirm: CardHolderField?,
    @field:SerializedName("CardHolderGender") val cardHolderGender: CardHolderField?,
    @field:SerializedName("CardHolderPostalCode") val cardHolderPostalCode: CardHolderField?,
    @field:SerializedName("CardHolderBirthDate") val cardHolderBirthDate: CardHolderField?,
    @field:SerializedName("CardHolderEmail") val cardHolderEmail: CardHolderField?,
    @field:SerializedName("CardHolderFirstName") val cardHolderFirstName: CardHolderField?,
    @field:SerializedName("CardHolderLanguage") val cardHolderLanguage: CardHolderField?,
    @field:SerializedName("CardHolderLastName") val cardHolderLastName: CardHolderField?,
    @field:SerializedName("CardHolderPhone") val cardHolderPhone: CardHolderField?,
    @field:SerializedName("CardNumber") val cardNumber: CardHolderField?,
    @field:SerializedName("CardHolderProfilePassword") val cardHolderPassword: CardHolderField?
) : Parcelable {
    /**
     * Android finds this creator through the static CREATOR field, which a companion object with
     * this name provides.
     */
    companion object CREATOR : Parcelable.Creator<CardHolderProfileFields> {
        /**
         * Reads one flag per property in the order writeToParcel wrote them: 0 yields null, and
         * any other value means a CardHolderField follows and is read at once. For example, if
         * only employeeName was set, the parcel holds 0, then 1 and the name entry's data, then
         * twelve 0s, so only the second argument comes back non-null.
         */
        override fun createFromParcel(parcel: Parcel): CardHolderProfileFields {
            return CardHolderProfileFields(
                if (parcel.readInt()==0) null else CardHolderField.CREATOR.createFromParcel(parcel),
                if (parcel.readInt()==0) null else CardHolderField.CREATOR.createFromParcel(parcel),
                if (parcel.readInt()==0) null else CardHolderField.CREATOR.createFromParcel(parcel),
                if (parcel.readInt()==0) null else CardHolderField.CREATOR.createFromParcel(parcel),
                if (parcel.readInt()==0) null else CardHolderField.CREATOR.createFromParcel(parcel),
                if (parcel.readInt()==0) null else CardHolderField.CREATOR.createFromParcel(parcel),
                if (parcel.readInt()==0) null else CardHolderField.CREATOR.createFromParcel(parcel),
                if (parcel.readInt()==0) null else CardHolderField.CREATOR.createFromParcel(parcel),
                if (parcel.readInt()==0) null else CardHolderField.CREATOR.createFromParcel(parcel),
                if (parcel.readInt()==0) null else CardHolderField.CREATOR.createFromParcel(parcel),
                if (parcel.readInt()==0) null else CardHolderField.CREATOR.createFromParcel(parcel),
                if (parcel.readInt()==0) null else CardHolderField.CREATOR.createFromParcel(parcel),
                if (parcel.readInt()==0) null else CardHolderField.CREATOR.createFromParcel(parcel),
                if (parcel.readInt()==0) null else CardHolderField.CREATOR.createFromParcel(parcel)
                )
        }

        /**
         * Parcelable.Creator requires this method; it returns an array of the requested size with
         * every slot null.
         */
        override fun newArray(size: Int): Array<CardHolderProfileFields?> {
            return arrayOfNulls(size)
        }
    }
    /**
     * Builds a profile with every entry null; as a no-argument constructor it also lets Gson
     * create instances, leaving any key missing from the JSON as null.
     */
    constructor(): this(null, null, null, null, null, null, null, null, null, null, null, null, null, null)
    /**
     * Reports no special contents such as file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Writes a 1 or 0 presence flag before each property and passes non-null ones, with the same
     * flags, to their own writeToParcel. Adding, removing or reordering a property here without
     * the same change in createFromParcel would shift every later read.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        if (employeeBadge==null){
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            employeeBadge.writeToParcel(dest, flags)
        }
        if (employeeName==null){
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            employeeName.writeToParcel(dest, flags)
        }
        if (employeePassword==null){
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            employeePassword.writeToParcel(dest, flags)
        }
        if (employeePasswordConfirm==null){
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            employeePasswordConfirm.writeToParcel(dest, flags)
        }
        if (cardHolderGender==null){
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            cardHolderGender.writeToParcel(dest, flags)
        }
        if (cardHolderPostalCode==null){
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            cardHolderPostalCode.writeToParcel(dest, flags)
        }
        if (cardHolderBirthDate==null){
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            cardHolderBirthDate.writeToParcel(dest, flags)
        }
        if (cardHolderEmail==null){
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            cardHolderEmail.writeToParcel(dest, flags)
        }
        if (cardHolderFirstName==null){
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            cardHolderFirstName.writeToParcel(dest, flags)
        }
        if (cardHolderLanguage==null){
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            cardHolderLanguage.writeToParcel(dest, flags)
        }
        if (cardHolderLastName==null){
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            cardHolderLastName.writeToParcel(dest, flags)
        }
        if (cardHolderPhone==null){
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            cardHolderPhone.writeToParcel(dest, flags)
        }
        if (cardNumber==null){
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            cardNumber.writeToParcel(dest, flags)
        }
        // This is the last entry of the layout, so createFromParcel's final argument must read
        // this one and nothing else follows.
        if (cardHolderPassword==null){
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            cardHolderPassword.writeToParcel(dest, flags)
        }
    }
}

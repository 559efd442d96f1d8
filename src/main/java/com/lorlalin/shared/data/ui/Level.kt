/*
 * Defines four singleton levels, Group, Item, Option and Price, each Parcelable with a readable
 * toString. Every object writes one int, 1, and its creator consumes that int and returns the
 * existing singleton, so a level still compares equal by identity after unparcelling. Writing and
 * reading must stay paired, or later reads from the same Parcel shift by one int.
 */
package com.lorlalin.shared.data.ui

import android.os.Parcel
import android.os.Parcelable

sealed class Level: Parcelable {
    object Group: Level() {
        /**
         * Returns the plain name instead of the default class-and-hash text that an object would
         * otherwise print.
         */
        override fun toString(): String {
            return "Group"
        }

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(1)
        }

        @JvmField
        val CREATOR: Parcelable.Creator<Group> = object : Parcelable.Creator<Group> {
            override fun createFromParcel(parcel: Parcel): Group {
                // The value is discarded, and reading it only keeps the Parcel position in step
                // with writeToParcel.
                parcel.readInt()
                return Group
            }

            override fun newArray(size: Int): Array<Group?> {
                return arrayOfNulls(size)
            }
        }
    }
    /**
     * Follows the same layout as Group: one int is written and consumed, and the singleton is
     * returned.
     */
    object Item: Level() {
        override fun toString(): String {
            return "Item"
        }

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(1)
        }

        @JvmField
        val CREATOR: Parcelable.Creator<Item> = object : Parcelable.Creator<Item> {
            override fun createFromParcel(parcel: Parcel): Item {
                parcel.readInt()
                return Item
            }

            override fun newArray(size: Int): Array<Item?> {
                return arrayOfNulls(size)
            }
        }
    }
    object Option: Level() {
        override fun toString(): String {
            return "Option"
        }

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(1)
        }

        @JvmField
        val CREATOR: Parcelable.Creator<Option> = object : Parcelable.Creator<Option> {
            override fun createFromParcel(parcel: Parcel): Option {
                parcel.readInt()
                return Option
            }

            override fun newArray(size: Int): Array<Option?> {
                return arrayOfNulls(size)
            }
        }
    }
    object Price: Level() {
        override fun toString(): String {
            return "Price"
        }

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(1)
        }

        @JvmField
        val CREATOR: Parcelable.Creator<Price> = object : Parcelable.Creator<Price> {
            override fun createFromParcel(parcel: Parcel): Price {
                parcel.readInt()
                return Price
            }

            override fun newArray(size: Int): Array<Price?> {
                return arrayOfNulls(size)
            }
        }
    }
}

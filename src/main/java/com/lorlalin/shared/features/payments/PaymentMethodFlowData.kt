/*
 * Defines the navigation flow data for the payment screens as a sealed hierarchy, and each variant
 * writes its own Parcel form by hand. Every writeToParcel emits fields in a fixed order, and the
 * matching nested Creator reads them back in exactly that order, so any change to one side must be
 * mirrored on the other. Lists travel as an Int count followed by their elements. Nullable objects
 * travel as an Int flag, 0 for null and 1 for present, followed by the object. Each variant
 * publishes its Creator through a @JvmField CREATOR so Android can find it as a static field.
 */
package com.lorlalin.shared.features.payments

import kotlinx.parcelize.parcelableCreator
import android.os.Parcel
import android.os.Parcelable
import app.wiring.PaymentFilters
import com.lorlalin.shared.data.dataSource.payments.PaymentsManager
import com.lorlalin.shared.data.network.model.OrderType
import com.lorlalin.shared.data.ui.OrderParams
import com.lorlalin.shared.data.ui.PaymentMethod
import com.lorlalin.shared.navigation.FlowData

/**
 * No subclass here relies on generated parceling, so each one supplies describeContents,
 * writeToParcel and a CREATOR itself to satisfy the FlowData contract.
 */
sealed class PaymentMethodFlowData : FlowData {

    /**
     * Carries only the filter types, defaulting to PaymentFilters.defaultPaymentFilters; its
     * parcel is the count followed by each type written with writeParcelable.
     */
    data class ManagePaymentMethods(
        val types: List<PaymentFilterType> = PaymentFilters.defaultPaymentFilters
    ): PaymentMethodFlowData() {
        /**
         * Returning 0 declares that the parcel holds no special contents such as file descriptors.
         */
        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.run {
                // The count goes first so the Creator knows how many entries to read; for example,
                // two filter types produce the Int 2 followed by two parcelable entries.
                writeInt(types.size)
                types.forEach { writeParcelable(it, flags) }
            }
        }

        companion object {
            @Suppress("unused")
            @JvmField
            val CREATOR: Parcelable.Creator<ManagePaymentMethods> = ManagePaymentMethodsCreator()
        }

        class ManagePaymentMethodsCreator : Parcelable.Creator<ManagePaymentMethods> {
            override fun createFromParcel(source: Parcel): ManagePaymentMethods {
                val size = source.readInt()
                val supportedPaymentTypes = ArrayList<PaymentFilterType>(size)
                for (i in 0 until size) {
                    // Each entry is read with this class's class loader, and the !! turns a null
                    // entry into a NullPointerException; the writer emits no null entries because
                    // the list element type is non-null.
                    supportedPaymentTypes.add(source.readParcelable<PaymentFilterType>(ManagePaymentMethods::class.java.classLoader)!!)
                }
                return ManagePaymentMethods(supportedPaymentTypes)
            }

            override fun newArray(size: Int): Array<ManagePaymentMethods?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Groups the variants that open a payment method picker and adds no fields of its own.
     */
    sealed class SelectPaymentMethod: PaymentMethodFlowData() {

        /**
         * Holds the same type list as ManagePaymentMethods plus an optional preselected method;
         * the parcel is the type list, then the presence flag and, if the flag is set, the method.
         */
        data class SelectAvailablePaymentMethod(
            val types: List<PaymentFilterType> = PaymentFilters.defaultPaymentFilters,
            val selectedPaymentMethod: PaymentMethod? = null
        ): SelectPaymentMethod() {
            override fun describeContents(): Int {
                return 0
            }

            override fun writeToParcel(dest: Parcel, flags: Int) {
                dest.run {
                    writeInt(types.size)
                    types.forEach { writeParcelable(it, flags) }
                    if (selectedPaymentMethod == null) {
                        writeInt(0)
                    } else {
                        writeInt(1)
                        // The method is written inline through its own writeToParcel rather than
                        // writeParcelable, so no class name precedes it and the reader must call
                        // PaymentMethod.CREATOR directly.
                        selectedPaymentMethod.writeToParcel(dest, flags)
                    }
                }
            }

            companion object {
                @Suppress("unused")
                @JvmField
                val CREATOR: Parcelable.Creator<SelectAvailablePaymentMethod> = SelectAvailablePaymentMethodCreator()
            }

            class SelectAvailablePaymentMethodCreator : Parcelable.Creator<SelectAvailablePaymentMethod> {
                override fun createFromParcel(source: Parcel): SelectAvailablePaymentMethod {
                    val size = source.readInt()
                    val types = ArrayList<PaymentFilterType>(size)
                    for (i in 0 until size) {
                        types.add(source.readParcelable<PaymentFilterType>(SelectAvailablePaymentMethod::class.java.classLoader)!!)
                    }
                    // Reads the flag written after the type list; any nonzero value is treated as
                    // present.
                    val selectedPaymentMethod = if (source.readInt() == 0) {
                        null
                    } else {
                        PaymentMethod.CREATOR.createFromParcel(source)
                    }

                    return SelectAvailablePaymentMethod(types, selectedPaymentMethod)
                }

                override fun newArray(size: Int): Array<SelectAvailablePaymentMethod?> {
                    return arrayOfNulls(size)
                }
            }
        }

        //Payment methods that are predefined by a brand
        data class SelectBrandPaymentMethod(
            val types: List<PaymentFilterType> = PaymentFilters.defaultPaymentFilters,
            val selectedPaymentMethod: PaymentMethod? = null, //Initially selected payment method
            val predefinedPaymentMethods: List<PaymentMethod>? = null
        ): SelectPaymentMethod() {
            override fun describeContents(): Int {
                return 0
            }

            override fun writeToParcel(dest: Parcel, flags: Int) {
                dest.run {
                    writeInt(types.size)
                    types.forEach { writeParcelable(it, flags) }
                    if (selectedPaymentMethod == null) {
                        writeInt(0)
                    } else {
                        writeInt(1)
                        selectedPaymentMethod.writeToParcel(dest, flags)
                    }

                    // The flag lets the reader tell null from empty: null writes just 0, while an
                    // empty list writes 1 and then a count of 0.
                    if (predefinedPaymentMethods == null) {
                        writeInt(0)
                    } else {
                        writeInt(1)
                        writeInt(predefinedPaymentMethods.size)
                        // Elements are written inline one after another, so the reader must know
                        // the count before decoding any of them.
                        predefinedPaymentMethods.forEach { it.writeToParcel(dest, flags) }

                    }
                }
            }

            companion object {
                @Suppress("unused")
                @JvmField
                val CREATOR: Parcelable.Creator<SelectBrandPaymentMethod> = SelectBrandPaymentMethodCreator()
            }

            class SelectBrandPaymentMethodCreator : Parcelable.Creator<SelectBrandPaymentMethod> {
                override fun createFromParcel(source: Parcel): SelectBrandPaymentMethod {
                    val typesSize = source.readInt()
                    val types = ArrayList<PaymentFilterType>(typesSize)
                    for (i in 0 until typesSize) {
                        types.add(source.readParcelable<PaymentFilterType>(SelectBrandPaymentMethod::class.java.classLoader)!!)
                    }
                    val selectedPaymentMethod = if (source.readInt() == 0) {
                        null
                    } else {
                        PaymentMethod.CREATOR.createFromParcel(source)
                    }

                    val pPaymentMethods = if (source.readInt() == 0) {
                        null
                    } else {
                        // The count follows the presence flag, and repeat then reads exactly that
                        // many inline PaymentMethod records.
                        val size = source.readInt()
                        ArrayList<PaymentMethod>(size).apply {
                            repeat(size) {
                                this.add(PaymentMethod.CREATOR.createFromParcel(source))
                            }
                        }
                    }

                    return SelectBrandPaymentMethod(types, selectedPaymentMethod, pPaymentMethods)
                }

                override fun newArray(size: Int): Array<SelectBrandPaymentMethod?> {
                    return arrayOfNulls(size)
                }
            }
        }

        /**
         * The list is non-null, so no presence flag is written; the parcel is the count followed
         * by each method inline.
         */
        data class SelectPaymentMethodFromList(
            val paymentMethods: List<PaymentMethod>
        ): SelectPaymentMethod() {
            override fun describeContents(): Int {
                return 0
            }

            override fun writeToParcel(dest: Parcel, flags: Int) {
                dest.run {
                    writeInt(paymentMethods.size)
                    paymentMethods.forEach { it.writeToParcel(dest, flags) }
                }
            }

            companion object {
                @Suppress("unused")
                @JvmField
                val CREATOR: Parcelable.Creator<SelectPaymentMethodFromList> =
                    SelectPaymentMethodFromListCreator()
            }

            class SelectPaymentMethodFromListCreator : Parcelable.Creator<SelectPaymentMethodFromList> {
                override fun createFromParcel(source: Parcel): SelectPaymentMethodFromList {
                    val size = source.readInt()
                    val paymentMethods = ArrayList<PaymentMethod>(size).apply {
                        repeat(size) {
                            add(PaymentMethod.CREATOR.createFromParcel(source))
                        }
                    }
                    return SelectPaymentMethodFromList(paymentMethods)
                }

                override fun newArray(size: Int): Array<SelectPaymentMethodFromList?> {
                    return arrayOfNulls(size)
                }
            }
        }

        /**
         * Bundles the restaurant, the order type, the filter types and two calculation inputs;
         * none of these fields is nullable, so no value is flagged.
         */
        data class SelectPaymentMethodForRestaurant(
            val restaurantId: Int,
            val orderType: OrderType,
            val types: List<PaymentFilterType>,
            val calcPaymentsData: PaymentsManager.CalcPaymentsData,
            val calcTotalOrderParams: OrderParams
        ): SelectPaymentMethod() {
            override fun describeContents(): Int {
                return 0
            }

            override fun writeToParcel(dest: Parcel, flags: Int) {
                dest.run {
                    writeInt(restaurantId)
                    // The enum travels by name and is restored with OrderType.valueOf, which
                    // throws IllegalArgumentException if the name no longer matches a constant,
                    // for instance after one is renamed.
                    writeString(orderType.name)
                    writeInt(types.size)
                    types.forEach { writeParcelable(it, flags) }
                    // Both objects are written inline by their own writeToParcel, so they must be
                    // read back in this same order through their creators.
                    calcPaymentsData.writeToParcel(dest, flags)
                    calcTotalOrderParams.writeToParcel(dest, flags)
                }
            }

            companion object {
                @Suppress("unused")
                @JvmField
                val CREATOR: Parcelable.Creator<SelectPaymentMethodForRestaurant> =
                    SelectPaymentMethodForRestaurantCreator()
            }

            class SelectPaymentMethodForRestaurantCreator : Parcelable.Creator<SelectPaymentMethodForRestaurant> {
                override fun createFromParcel(source: Parcel): SelectPaymentMethodForRestaurant {
                    return with (source) {
                        val restaurantId = readInt()
                        val orderType = OrderType.valueOf(readString()!!)
                        val  size = readInt()
                        val types = ArrayList<PaymentFilterType>(size)
                        repeat(size) {
                            types.add(source.readParcelable(SelectPaymentMethodForRestaurant::class.java.classLoader)!!)
                        }
                        // parcelableCreator from kotlinx.parcelize locates the CREATOR of the
                        // reified type, here CalcPaymentsData, and decodes its inline record.
                        val calcPaymentsData = parcelableCreator<PaymentsManager.CalcPaymentsData>().createFromParcel(source)
                        val calcTotalOrderParams = OrderParams.CREATOR.createFromParcel(source)

                        SelectPaymentMethodForRestaurant(
                            restaurantId,
                            orderType,
                            types,
                            calcPaymentsData,
                            calcTotalOrderParams
                        )
                    }
                }

                override fun newArray(size: Int): Array<SelectPaymentMethodForRestaurant?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }


    /**
     * Describes a payment for one order; its parcel is the filter type list, then orderId,
     * restaurantId, paymentAmount as a Double, and orderType by name.
     */
    data class MakePaymentFlowData(
        val supportedPaymentTypes: List<PaymentFilterType>,
        val orderId: Int,
        val restaurantId: Int,
        val paymentAmount: Double,
        val orderType: OrderType
    ): PaymentMethodFlowData() {
        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.run {
                writeInt(supportedPaymentTypes.size)
                supportedPaymentTypes.forEach { writeParcelable(it, flags) }
                writeInt(orderId)
                writeInt(restaurantId)
                writeDouble(paymentAmount)
                writeString(orderType.name)
            }
        }

        companion object {
                @JvmField val CREATOR: Parcelable.Creator<MakePaymentFlowData> = MakePaymentFlowDataCreator()
        }

        class MakePaymentFlowDataCreator: Parcelable.Creator<MakePaymentFlowData>{
            override fun createFromParcel(source: Parcel): MakePaymentFlowData {
                val size = source.readInt()
                val supportedPaymentTypes = ArrayList<PaymentFilterType>(size)
                repeat(size) {
                    supportedPaymentTypes.add(source.readParcelable(MakePaymentFlowData::class.java.classLoader)!!)
                }
                // Kotlin evaluates named arguments in the order written at the call site, so these
                // reads follow the write order; reordering the arguments would shift every field
                // read after the list.
                return MakePaymentFlowData(
                    supportedPaymentTypes = supportedPaymentTypes,
                    orderId = source.readInt(),
                    restaurantId = source.readInt(),
                    paymentAmount = source.readDouble(),
                    orderType = OrderType.valueOf(source.readString()!!)
                )
            }

            override fun newArray(size: Int): Array<MakePaymentFlowData?> = arrayOfNulls(size)
        }
    }

}

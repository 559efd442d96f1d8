/*
 * MenuItem holds one menu entry: its catalog data, such as prices, options, schedules, discounts
 * and metadata, plus mutable availability and sold-out state taken from AvailabilityState and
 * SoldOutView. Parceling is hand-written, and writeToParcel and CREATOR.createFromParcel must
 * handle the same fields in the same order. Nullable values get an int presence flag, lists get a
 * size prefix, booleans are written as 1 or 0, and enums are written by name. equals, hashCode and
 * toString each cover every constructor property, including the mutable ones. getMenuItemTypes and
 * getFormattedNextAvailableTime derive display values from metaData and nextAvailability.
 */
package com.lorlalin.shared.data.ui

import kotlinx.parcelize.parcelableCreator

import util.AvailabilityUtil
import android.os.Parcel
import android.os.Parcelable
import app.availability.AvailabilityState
import com.lorlalin.shared.data.availability.AvailabilityTimeStatus
import com.lorlalin.shared.data.network.model.DayOfWeek
import com.lorlalin.shared.data.network.model.OrderType
import com.lorlalin.shared.data.soldout.SoldOutState
import com.lorlalin.shared.util.DateFormatter
import com.lorlalin.shared.util.formatTime
import org.joda.time.DateTime
import org.joda.time.LocalTime
import soldout.SoldOutView
import java.util.TimeZone

public class MenuItem(
    public val id: Int,
    public val name: String = "",
    public val description: String = "",
    public val imageUrl: String = "",
    public val prices: List<PriceReference> = listOf(),
    public var ingredients: List<OptionReference> = listOf(),
    public val allergies: List<String?> = listOf(),
    public val badges: List<String> = listOf(),
    public val isCustomizable: Boolean = false,
    public val optionGroups: List<OptionGroupReference> = listOf(),
    override var isSoldOut: Boolean = false,
    override var soldOutState: SoldOutState = SoldOutState.AVAILABLE,
    var availabilitySchedules: List<AvailabilitySchedule> = listOf(),
    public val isDailySpecial: Boolean = false,
    public val effectiveDatetime: DateTime? = null,
    public val expiryDateTime: DateTime? = null,
    public var discounts: List<Discount>? = null,
    public val maxOrderItemQuantity: Int = 0,
    public val sequence: Int = 0,
    public val hasNutrition: Boolean = false,
    public val popularRank: Int? = null,
    public val rotationalDates: List<RotationalDate>? = null,
    public val metaData: List<MetaData>? = null,
    override var isAvailable: Boolean = true,
    public override var availabilityStatus: AvailabilityTimeStatus = AvailabilityTimeStatus.UNKNOWN,
    public override var nextAvailability: AvailabilitySchedule? = null,
    public override var scheduleDay: DayOfWeek? = null,
    public override var startTime: LocalTime? = null,
    public override var endTime: LocalTime? = null,
    public override var restaurantTimeZone: TimeZone? = null,
    public override var closedOrderFlow: List<OrderType> = listOf(),
    public override var isOnlyAfterMidnightAvailability: Boolean = false,
) : AvailabilityState, SoldOutView, Parcelable {
    // Built once on first access from optionGroups. It is left out of parceling, equals, hashCode
    // and toString.
    private val optionGroupIds: List<Int> by lazy { optionGroups.map { ref -> ref.groupId } }

    // Overridden only to call the AvailabilityState implementation. Whatever fields get copied are
    // chosen there, not in this class.
    public override fun copyFrom(other: AvailabilityState) {
        super<AvailabilityState>.copyFrom(other)
    }

    // Returns an empty list when metaData is null. Entries whose value is not true are dropped.
    // The key is matched against MenuItemType constant names ignoring case, so "Foo" and "FOO"
    // match the same constant. Names with no matching constant are skipped silently, not reported.
    public fun getMenuItemTypes(): List<MenuItemType> {
        // mapNotNull keeps every match. Two true entries whose keys differ only in case both map
        // to the same constant, so the result can contain duplicates.
        return metaData?.let { metaList ->
            metaList
                .filter { meta -> meta.value.toBoolean() }
                .mapNotNull { menuItemType ->
                    MenuItemType.entries.find { it.name.equals(menuItemType.key, ignoreCase = true) }
                }
        } ?: emptyList()
    }

    // Returns an empty string in three cases: nextAvailability is null, its startTime is null or
    // empty, or resolveTime gives null. Otherwise the resolved time is formatted with the given
    // dateFormatter.
    public fun getFormattedNextAvailableTime(dateFormatter: DateFormatter): String {
        return if (nextAvailability?.startTime.isNullOrEmpty().not()) {
            resolveTime(nextAvailability?.parseStartTime())?.let { formatTime(it, dateFormatter) } ?: ""
        } else {
            ""
        }
    }

    // Zero means no special objects such as file descriptors are flagged in this parcel.
    override fun describeContents(): Int = 0

    // This sequence is the wire format. createFromParcel reads the slots back in exactly this
    // order, so adding, removing or reordering a field here needs the same change there, or every
    // later field is read from the wrong slot.
    override fun writeToParcel(
        parcel: Parcel,
        flags: Int,
    ) = with(parcel) {
        writeInt(this@MenuItem.id)
        writeString(this@MenuItem.name)
        writeString(this@MenuItem.description)
        writeString(this@MenuItem.imageUrl)
        // Each list goes out as its size followed by its elements, and the reader uses that size
        // to know how many elements to consume.
        writeInt(this@MenuItem.prices.size)
        this@MenuItem.prices.forEach { e0 ->
            e0.writeToParcel(this, flags)
        }
        writeInt(this@MenuItem.ingredients.size)
        this@MenuItem.ingredients.forEach { e0 ->
            e0.writeToParcel(this, flags)
        }
        // allergies may hold null entries, and writeStringList writes them as null strings.
        // createStringArrayList on the read side returns them as nulls, so they survive the round
        // trip.
        writeStringList(this@MenuItem.allergies)
        writeStringList(this@MenuItem.badges)
        // Booleans are written as ints. The reader treats any nonzero value as true.
        writeInt(if (this@MenuItem.isCustomizable) 1 else 0)
        writeInt(this@MenuItem.optionGroups.size)
        this@MenuItem.optionGroups.forEach { e0 ->
            e0.writeToParcel(this, flags)
        }
        writeInt(if (this@MenuItem.isSoldOut) 1 else 0)
        // Enums travel by constant name. If a constant is renamed, valueOf on the read side throws
        // IllegalArgumentException for the old name.
        writeString(this@MenuItem.soldOutState.name)
        writeInt(this@MenuItem.availabilitySchedules.size)
        this@MenuItem.availabilitySchedules.forEach { e0 ->
            e0.writeToParcel(this, flags)
        }
        writeInt(if (this@MenuItem.isDailySpecial) 1 else 0)
        // A null date is written as an empty string instead of being skipped, so the reader always
        // consumes exactly one string for this slot and parses it with
        // AvailabilityUtil.readDateTime.
        writeString(this@MenuItem.effectiveDatetime?.toString() ?: "")
        writeString(this@MenuItem.expiryDateTime?.toString() ?: "")
        // First a presence flag, then a size, then the elements. A null discounts writes [0], and
        // an empty list writes [1, 0], so null and empty stay distinct after a round trip.
        if (this@MenuItem.discounts == null) {
            writeInt(0)
        } else {
            writeInt(1)
            writeInt(this@MenuItem.discounts!!.size)
            this@MenuItem.discounts!!.forEach { e1 ->
                e1.writeToParcel(this, flags)
            }
        }
        writeInt(this@MenuItem.maxOrderItemQuantity)
        writeInt(this@MenuItem.sequence)
        writeInt(if (this@MenuItem.hasNutrition) 1 else 0)
        // popularRank is a val, so the null check smart-casts it and writeInt receives a plain
        // Int.
        if (this@MenuItem.popularRank == null) {
            writeInt(0)
        } else {
            writeInt(1)
            writeInt(this@MenuItem.popularRank)
        }
        if (this@MenuItem.rotationalDates == null) {
            writeInt(0)
        } else {
            writeInt(1)
            writeInt(this@MenuItem.rotationalDates!!.size)
            this@MenuItem.rotationalDates!!.forEach { e1 ->
                e1.writeToParcel(this, flags)
            }
        }
        if (this@MenuItem.metaData == null) {
            writeInt(0)
        } else {
            writeInt(1)
            writeInt(this@MenuItem.metaData!!.size)
            this@MenuItem.metaData!!.forEach { e1 ->
                e1.writeToParcel(this, flags)
            }
        }
        writeInt(if (this@MenuItem.isAvailable) 1 else 0)
        writeString(this@MenuItem.availabilityStatus.name)
        // The schedule writes itself, and the reader rebuilds it with AvailabilitySchedule.CREATOR
        // after the flag says 1.
        if (this@MenuItem.nextAvailability == null) {
            writeInt(0)
        } else {
            writeInt(1)
            this@MenuItem.nextAvailability!!.writeToParcel(this, flags)
        }
        // After the flag, only the day name is written. The null-safe call after the check still
        // writes a non-null name.
        if (this@MenuItem.scheduleDay == null) {
            writeInt(0)
        } else {
            writeInt(1)
            writeString(this@MenuItem.scheduleDay?.name)
        }
        // Joda LocalTime and TimeZone are Serializable, and writeSerializable accepts null, so
        // these three slots need no presence flag.
        writeSerializable(this@MenuItem.startTime)
        writeSerializable(this@MenuItem.endTime)
        writeSerializable(this@MenuItem.restaurantTimeZone)
        // Order types go out as a count followed by each name. Duplicates and order are kept.
        writeInt(this@MenuItem.closedOrderFlow.size)
        this@MenuItem.closedOrderFlow.forEach { e0 ->
            writeString(e0.name)
        }
        // Last slot written, and it must stay the last one read in createFromParcel.
        writeInt(if (this@MenuItem.isOnlyAfterMidnightAvailability) 1 else 0)
    }

    // Identity short-circuits first. Any non-MenuItem, including null, is unequal.
    public override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is MenuItem) return false
        return _equals(other)
    }

    // Returns false at the first property that differs. Lists compare element by element with
    // their elements' own equals, so nested types need their own equals for two parcels of the
    // same data to compare equal.
    private fun _equals(other: MenuItem): Boolean {
        if (this.id != other.id) return false
        if (this.name != other.name) return false
        if (this.description != other.description) return false
        if (this.imageUrl != other.imageUrl) return false
        if (this.prices != other.prices) return false
        if (this.ingredients != other.ingredients) return false
        if (this.allergies != other.allergies) return false
        if (this.badges != other.badges) return false
        if (this.isCustomizable != other.isCustomizable) return false
        if (this.optionGroups != other.optionGroups) return false
        // Mutable properties such as isSoldOut and the availability fields take part in equality.
        // Changing them after an item is put in a HashSet or used as a map key moves its hash, and
        // the item can no longer be found there.
        if (this.isSoldOut != other.isSoldOut) return false
        if (this.soldOutState != other.soldOutState) return false
        if (this.availabilitySchedules != other.availabilitySchedules) return false
        if (this.isDailySpecial != other.isDailySpecial) return false
        // Joda DateTime equality also compares chronology, so the same instant in two different
        // zones counts as unequal here.
        if (this.effectiveDatetime != other.effectiveDatetime) return false
        if (this.expiryDateTime != other.expiryDateTime) return false
        if (this.discounts != other.discounts) return false
        if (this.maxOrderItemQuantity != other.maxOrderItemQuantity) return false
        if (this.sequence != other.sequence) return false
        if (this.hasNutrition != other.hasNutrition) return false
        if (this.popularRank != other.popularRank) return false
        if (this.rotationalDates != other.rotationalDates) return false
        if (this.metaData != other.metaData) return false
        if (this.isAvailable != other.isAvailable) return false
        if (this.availabilityStatus != other.availabilityStatus) return false
        if (this.nextAvailability != other.nextAvailability) return false
        if (this.scheduleDay != other.scheduleDay) return false
        if (this.startTime != other.startTime) return false
        if (this.endTime != other.endTime) return false
        if (this.restaurantTimeZone != other.restaurantTimeZone) return false
        if (this.closedOrderFlow != other.closedOrderFlow) return false
        if (this.isOnlyAfterMidnightAvailability != other.isOnlyAfterMidnightAvailability) return false
        return true
    }

    // Uses the same properties as _equals, so equal items always hash equally. Each step is result
    // = 31 * result + fieldHash, booleans add 1 or 0, and nulls add 0. For example, starting at 0
    // with id 5, result is 5; adding a name whose hash is 7 gives 31 * 5 + 7 = 162. Int overflow
    // simply wraps.
    public override fun hashCode(): Int {
        var result = 0
        result = 31 * result + id.hashCode()
        result = 31 * result + name.hashCode()
        result = 31 * result + description.hashCode()
        result = 31 * result + imageUrl.hashCode()
        result = 31 * result + prices.hashCode()
        result = 31 * result + ingredients.hashCode()
        result = 31 * result + allergies.hashCode()
        result = 31 * result + badges.hashCode()
        result = 31 * result + (if (isCustomizable) 1 else 0)
        result = 31 * result + optionGroups.hashCode()
        result = 31 * result + (if (this@MenuItem.isSoldOut) 1 else 0)
        result = 31 * result + soldOutState.hashCode()
        result = 31 * result + this@MenuItem.availabilitySchedules.hashCode()
        result = 31 * result + (if (this@MenuItem.isDailySpecial) 1 else 0)
        result = 31 * result + (this@MenuItem.effectiveDatetime?.hashCode() ?: 0)
        result = 31 * result + (this@MenuItem.expiryDateTime?.hashCode() ?: 0)
        result = 31 * result + (this@MenuItem.discounts?.hashCode() ?: 0)
        result = 31 * result + this@MenuItem.maxOrderItemQuantity.hashCode()
        result = 31 * result + this@MenuItem.sequence.hashCode()
        result = 31 * result + (if (this@MenuItem.hasNutrition) 1 else 0)
        result = 31 * result + (this@MenuItem.popularRank?.hashCode() ?: 0)
        result = 31 * result + (this@MenuItem.rotationalDates?.hashCode() ?: 0)
        result = 31 * result + (this@MenuItem.metaData?.hashCode() ?: 0)
        result = 31 * result + (if (this@MenuItem.isAvailable) 1 else 0)
        result = 31 * result + this@MenuItem.availabilityStatus.hashCode()
        result = 31 * result + (this@MenuItem.nextAvailability?.hashCode() ?: 0)
        result = 31 * result + (this@MenuItem.scheduleDay?.hashCode() ?: 0)
        result = 31 * result + (this@MenuItem.startTime?.hashCode() ?: 0)
        result = 31 * result + (this@MenuItem.endTime?.hashCode() ?: 0)
        result = 31 * result + (this@MenuItem.restaurantTimeZone?.hashCode() ?: 0)
        result = 31 * result + this@MenuItem.closedOrderFlow.hashCode()
        result = 31 * result + (if (this@MenuItem.isOnlyAfterMidnightAvailability) 1 else 0)
        return result
    }

    // Prints every property in declaration order. description, imageUrl and nested lists appear in
    // full, so the output can be long.
    public override fun toString(): String {
        val RESULT = buildString {
            append("MenuItem")
            append("(")
            append("id=").append(this@MenuItem.id).append(", ")
            append("name=").append(this@MenuItem.name).append(", ")
            append("description=").append(this@MenuItem.description).append(", ")
            append("imageUrl=").append(this@MenuItem.imageUrl).append(", ")
            append("prices=").append(this@MenuItem.prices).append(", ")
            append("ingredients=").append(this@MenuItem.ingredients).append(", ")
            append("allergies=").append(this@MenuItem.allergies).append(", ")
            append("badges=").append(this@MenuItem.badges).append(", ")
            append("isCustomizable=").append(this@MenuItem.isCustomizable).append(", ")
            append("optionGroups=").append(this@MenuItem.optionGroups).append(", ")
            append("isSoldOut=").append(this@MenuItem.isSoldOut).append(", ")
            append("soldOutState=").append(this@MenuItem.soldOutState).append(", ")
            append("availabilitySchedules=").append(this@MenuItem.availabilitySchedules).append(", ")
            append("isDailySpecial=").append(this@MenuItem.isDailySpecial).append(", ")
            append("effectiveDatetime=").append(this@MenuItem.effectiveDatetime).append(", ")
            append("expiryDateTime=").append(this@MenuItem.expiryDateTime).append(", ")
            append("discounts=").append(this@MenuItem.discounts).append(", ")
            append("maxOrderItemQuantity=").append(this@MenuItem.maxOrderItemQuantity).append(", ")
            append("sequence=").append(this@MenuItem.sequence).append(", ")
            append("hasNutrition=").append(this@MenuItem.hasNutrition).append(", ")
            append("popularRank=").append(this@MenuItem.popularRank).append(", ")
            append("rotationalDates=").append(this@MenuItem.rotationalDates).append(", ")
            append("metaData=").append(this@MenuItem.metaData).append(", ")
            append("isAvailable=").append(this@MenuItem.isAvailable).append(", ")
            append("availabilityStatus=").append(this@MenuItem.availabilityStatus).append(", ")
            append("nextAvailability=").append(this@MenuItem.nextAvailability).append(", ")
            append("scheduleDay=").append(this@MenuItem.scheduleDay).append(", ")
            append("startTime=").append(this@MenuItem.startTime).append(", ")
            append("endTime=").append(this@MenuItem.endTime).append(", ")
            append("restaurantTimeZone=").append(this@MenuItem.restaurantTimeZone).append(", ")
            append("closedOrderFlow=").append(this@MenuItem.closedOrderFlow).append(", ")
            append("isOnlyAfterMidnightAvailability=").append(this@MenuItem.isOnlyAfterMidnightAvailability)
            append(")")
        }
        return RESULT
    }

    // Android looks up a static CREATOR field on Parcelable classes, and @JvmField exposes this
    // property as that field instead of through a getter.
    public companion object {
        @JvmField
        public val CREATOR: Parcelable.Creator<MenuItem> = object : Parcelable.Creator<MenuItem> {
            // Reads slots in the same order writeToParcel wrote them. The !! calls on strings that
            // were written non-null throw NullPointerException only if the parcel was not written
            // by this class.
            public override fun createFromParcel(parcel: Parcel): MenuItem {
                val id = parcel.readInt()
                val name = parcel.readString()!!
                val description = parcel.readString()!!
                val imageUrl = parcel.readString()!!
                // List(n) runs its lambda n times in index order, so elements are read one after
                // another from the parcel. prices gets its creator through kotlinx.parcelize
                // parcelableCreator, while the other lists use each type's CREATOR field directly.
                val prices = List(parcel.readInt()) { parcelableCreator<PriceReference>().createFromParcel(parcel)
                }
                val ingredients = List(parcel.readInt()) { OptionReference.CREATOR.createFromParcel(parcel)
                }
                // Rebuilds the lists written with writeStringList, null entries included.
                val allergies = parcel.createStringArrayList()!!
                val badges = parcel.createStringArrayList()!!
                // Any nonzero int is read as true, matching the 1 or 0 written for booleans.
                val isCustomizable = parcel.readInt().let { it != 0 }
                val optionGroups = List(parcel.readInt()) { OptionGroupReference.CREATOR.createFromParcel(parcel)
                }
                val isSoldOut = parcel.readInt().let { it != 0 }
                // valueOf throws IllegalArgumentException when the stored name matches no
                // SoldOutState constant.
                val soldOutState = SoldOutState.valueOf(parcel.readString()!!)
                val availabilitySchedules = List(parcel.readInt()) { AvailabilitySchedule.CREATOR.createFromParcel(parcel)
                }
                val isDailySpecial = parcel.readInt().let { it != 0 }
                // effectiveDatetime is read before expiryDateTime, matching the write order.
                // Swapping these two lines would silently swap the dates.
                val effectiveDatetime = AvailabilityUtil.readDateTime(parcel)
                val expiryDateTime = AvailabilityUtil.readDateTime(parcel)
                // Reads the presence flag first, then the size. Input [1, 2, d1, d2] gives a
                // two-element list, and [0] gives null without reading any size.
                val discounts = if (0 != parcel.readInt()) {
                    List(parcel.readInt()) { Discount.CREATOR.createFromParcel(parcel)
                    }
                } else {
                    null
                }
                val maxOrderItemQuantity = parcel.readInt()
                val sequence = parcel.readInt()
                val hasNutrition = parcel.readInt().let { it != 0 }
                // The value slot is read only when the flag is nonzero, just as writeToParcel
                // writes it only for a non-null rank.
                val popularRank = if (0 != parcel.readInt()) {
                    parcel.readInt()
                } else {
                    null
                }
                val rotationalDates = if (0 != parcel.readInt()) {
                    List(parcel.readInt()) { RotationalDate.CREATOR.createFromParcel(parcel)
                    }
                } else {
                    null
                }
                val metaData = if (0 != parcel.readInt()) {
                    List(parcel.readInt()) { MetaData.CREATOR.createFromParcel(parcel) }
                } else {
                    null
                }
                val isAvailable = parcel.readInt().let { it != 0 }
                val availabilityStatus = AvailabilityTimeStatus.valueOf(parcel.readString()!!)
                // Same flag layout as the other optional fields, with the branches in the opposite
                // order. A 0 means nothing more follows for this field.
                val nextAvailability = if (0 == parcel.readInt()) {
                    null
                } else {
                    AvailabilitySchedule.CREATOR.createFromParcel(parcel)
                }
                // The day name is read only after a nonzero flag. An unknown name makes valueOf
                // throw.
                val scheduleDay = if (0 == parcel.readInt()) {
                    null
                } else {
                    DayOfWeek.valueOf(parcel.readString()!!)
                }
                // A checked cast to a nullable type, so a null slot gives null and an object of
                // the wrong type throws ClassCastException.
                val startTime = parcel.readSerializable() as LocalTime?
                val endTime = parcel.readSerializable() as LocalTime?
                val restaurantTimeZone = parcel.readSerializable() as TimeZone?
                val closedOrderFlow = buildList {
                    repeat(parcel.readInt()) {
                        add(OrderType.valueOf(parcel.readString()!!))
                    }
                }
                val isOnlyAfterMidnightAvailability = parcel.readInt().let { it != 0 }
                // Rebuilds the item from the decoded values. optionGroupIds is not stored and is
                // recomputed lazily on the new instance.
                return MenuItem(
                    id = id,
                    name = name,
                    description = description,
                    imageUrl = imageUrl,
                    prices = prices,
                    ingredients = ingredients,
                    allergies = allergies,
                    badges = badges,
                    isCustomizable = isCustomizable,
                    optionGroups = optionGroups,
                    isSoldOut = isSoldOut,
                    soldOutState = soldOutState,
                    availabilitySchedules = availabilitySchedules,
                    isDailySpecial = isDailySpecial,
                    effectiveDatetime = effectiveDatetime,
                    expiryDateTime = expiryDateTime,
                    discounts = discounts,
                    maxOrderItemQuantity = maxOrderItemQuantity,
                    sequence = sequence,
                    hasNutrition = hasNutrition,
                    popularRank = popularRank,
                    rotationalDates = rotationalDates,
                    metaData = metaData,
                    isAvailable = isAvailable,
                    availabilityStatus = availabilityStatus,
                    nextAvailability = nextAvailability,
                    scheduleDay = scheduleDay,
                    startTime = startTime,
                    endTime = endTime,
                    restaurantTimeZone = restaurantTimeZone,
                    closedOrderFlow = closedOrderFlow,
                    isOnlyAfterMidnightAvailability = isOnlyAfterMidnightAvailability,
                )
            }

            // Returns an array of nulls of the requested size, which the Parcelable framework
            // fills in when reading typed arrays.
            public override fun newArray(size: Int): Array<MenuItem?> = arrayOfNulls(size)
        }
    }
}

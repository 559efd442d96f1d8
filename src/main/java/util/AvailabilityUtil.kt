package util

import android.os.Parcel
import app.data.MenuItem2
import com.lorlalin.shared.data.network.model.OrderType
import com.lorlalin.shared.data.network.model.ModType
import com.lorlalin.shared.data.network.model.PriceResponse
import com.lorlalin.shared.data.ui.OptionGroupReference
import com.lorlalin.shared.data.ui.Price
import com.lorlalin.shared.data.ui.PriceReference
import io.realm.RealmList
import mapper.RealmMapper
import org.joda.time.DateTime

/**
 * Helpers that the menu, price and parcel code share: null-safe comparisons, date-time parcel
 * reading and price mapping.
 */
object AvailabilityUtil {

    /** Nulls sort first, as kotlin.comparisons.compareValues does. */
    fun <T : Comparable<*>> compareValues(a: T?, b: T?): Int = kotlin.comparisons.compareValues(a, b)

    fun <T : Comparable<*>> compareNullable(a: T?, b: T?): Int = kotlin.comparisons.compareValues(a, b)

    fun compareStrings(a: String?, b: String?): Int = kotlin.comparisons.compareValues(a, b)

    fun compareInts(a: Int, b: Int): Int = a.compareTo(b)

    // The customer's flagged allergies that the item's allergen codes contain (item details).
    fun filterAllergies(customer: com.lorlalin.shared.data.ui.Customer, allergies: List<String>) =
        customer.allergyProfile?.preference.orEmpty().filter { it.value && it.code in allergies }

    /** Reads a date-time written with writeString(dateTime?.toString() ?: ""); blank gives null. */
    fun readDateTime(parcel: Parcel): DateTime? =
        parcel.readString()?.takeIf { it.isNotBlank() }?.let { DateTime.parse(it) }

    fun toPriceReference(response: PriceResponse) = PriceReference(
        id = response.id ?: -1,
        size = response.size.orEmpty(),
        amount = response.amount ?: 0.0,
        calCount = response.calCount ?: 0,
        pointsAmount = response.pointsAmount ?: 0,
        optionGroups = response.optionGroups.orEmpty().map {
            OptionGroupReference(
                groupId = it.id,
                modType = it.modType ?: ModType.FOOD,
                minQuantity = it.minQuantity,
                defaultQuantity = it.defaultQuantity,
                maxQuantity = it.maxQuantity,
                singleSelection = it.singleSelectionFlag,
                sequence = it.sequence ?: 0
            )
        },
        isEligibleForMealPlanFlag = response.isEligibleForMealPlanFlag,
        imageUrl = response.imageUrl
    )

    /** A price without its option groups, which only the menu fills in. */
    fun toPrice(reference: PriceReference) = Price(
        reference.id,
        reference.size,
        reference.amount,
        reference.calCount,
        reference.pointsAmount,
        emptyList(),
        reference.isEligibleForMealPlanFlag,
        reference.imageUrl
    )

    /** The prices as Realm stores them: each keyed by restaurant, price id and order type. */
    fun toPriceRealmList(restaurantId: Int, orderType: OrderType, prices: List<PriceResponse>): RealmList<MenuItem2> =
        prices.mapTo(RealmList()) {
            MenuItem2(
                priceCents = it.id ?: -1,
                quantity = restaurantId,
                orderType = orderType.toString(),
                size = it.size.orEmpty(),
                weight = it.amount ?: 0.0,
                maxSelections = it.calCount ?: 0,
                minSelections = it.pointsAmount ?: 0,
                optionGroups = RealmMapper.toOptionGroupSlots(restaurantId, orderType, it.optionGroups.orEmpty()),
                available = it.isEligibleForMealPlanFlag,
                tag = it.imageUrl
            )
        }

    /** A menu price as an order item refers to it: the reverse of toPrice. */
    fun priceReferenceOf(price: Price) = PriceReference(
        id = price.id,
        size = price.size,
        amount = price.amount,
        calCount = price.calCount,
        pointsAmount = price.pointsAmount,
        optionGroups = price.optionGroups.map {
            OptionGroupReference(it.id, it.modType, it.minQuantity, it.defaultQuantity, it.maxQuantity, it.singleSelection, it.sequence)
        },
        isEligibleForMealPlanFlag = price.isEligibleForMealPlanFlag,
        imageUrl = price.imageUrl
    )

    /** The FAQ entries of a card's program (the loyalty card's info button shows with some); no program carries any. */
    fun faq(program: com.lorlalin.shared.data.network.model.PaymentCardProgram): List<com.lorlalin.shared.data.ui.FAQPost> = emptyList()

    /** The customer as the payment provider's card verification takes it (the customer holds no street address). */
    fun toCustomerData(customer: com.lorlalin.shared.data.ui.Customer) = app.payment.CustomerData(
        customer.first, customer.last, customer.email, null, postalCode = customer.postalCode, phone = customer.phone
    )
}

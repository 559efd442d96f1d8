/*
 * Turns network option responses into Realm OrderItem2 records, one per option and in input order.
 * Modifier type and action come from the option, then from the modifier group, and last from fixed
 * strings. Prices and nested option groups are converted through AvailabilityUtil and RealmMapper
 * using the same category and order type.
 */
package app.model

import app.data.Language2
import app.data.OrderItem2
import util.AvailabilityUtil
import com.lorlalin.shared.data.network.model.OptionResponse
import com.lorlalin.shared.data.network.model.OrderType
import io.realm.RealmList
import mapper.RealmMapper

object OptionMapper {
fun toOptionItems(
    optionResponses: List<OptionResponse>,
    categoryId: Int,
    orderType: OrderType,
    mg: ModifierGroup?
): RealmList<OrderItem2> {
    // Each call builds a new list, and an empty input yields an empty list.
    return RealmList<OrderItem2>().apply {
        // When mg is null, the item's group id is -1 and there is no group fallback for type or
        // action. Missing quantity becomes "UNKNOWN", missing name and image become empty, and
        // missing flags and sequence become false and 0.
        optionResponses.forEach { option ->
            add(
                OrderItem2(
                    option.id,
                    categoryId,
                    orderType.toString(),
                    option.name ?: "",
                    option.prices?.let { prices -> AvailabilityUtil.toPriceRealmList(categoryId, orderType, prices) },
                    option.modType?.name ?: mg?.modType?.name ?: "UNDEFINED",
                    option.quantity?.name ?: "UNKNOWN",
                    option.action?.name ?: mg?.action?.name ?: "NO_ACTION",
                    option.imageUrl ?: "",
                    RealmList<String>().apply {
                        (option.allergies ?: listOf()).forEach { allergy ->
                            add(allergy)
                        }
                    },
                    option.optionGroups?.let { optionGroups -> RealmMapper.toOptionGroupSlots(categoryId, orderType, optionGroups) },
                    "",
                    option.preSelectedFlag ?: false,
                    option.toggleFlag ?: false,
                    option.sequence ?: 0,
                    mg?.id ?: -1,
                    option.localization?.let { map ->
                        RealmList<Language2>().apply {
                            // Each localization entry becomes a Language2 made of the key's name
                            // and the value's name, or an empty string when the value's name is
                            // null. A null localization map passes null rather than an empty list.
                            map.forEach { entry ->
                                add(Language2(entry.key.name, entry.value.name ?: ""))
                            }
                        }
                    }
                )
            )
        }
    }
}
}

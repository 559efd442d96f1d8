package mapper

import app.data.AvailabilitySchedule2
import app.data.ItemsSoldOut
import com.lorlalin.shared.data.network.model.AvailabilityScheduleResponse
import com.lorlalin.shared.data.network.model.ItemsSoldOutResponse
import com.lorlalin.shared.data.ui.AvailabilitySchedule
import io.realm.RealmList

/** Converts between the server's models, the models stored in Realm and the ones the screens use. */
object RealmMapper {
    // The day is stored by its enum name.
    fun toScheduleRealmList(schedules: List<AvailabilityScheduleResponse>): RealmList<AvailabilitySchedule2> =
        schedules.mapTo(RealmList()) { AvailabilitySchedule2(it.day.name, it.startTime, it.endTime) }

    fun toSchedules(schedules: RealmList<AvailabilitySchedule2>): List<AvailabilitySchedule> =
        schedules.map { AvailabilitySchedule(it.day, it.startTime, it.endTime) }

    // A missing id list is stored empty.
    fun toSoldOutItems(items: ItemsSoldOutResponse): ItemsSoldOut = ItemsSoldOut(
        (items.menuItems ?: emptyList()).toCollection(RealmList()),
        (items.ingredients ?: emptyList()).toCollection(RealmList()),
        (items.prices ?: emptyList()).toCollection(RealmList())
    )
}

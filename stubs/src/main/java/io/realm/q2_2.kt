// Stands in for the accessor interface that Realm's annotation processor generates for
// app.data.StoreSettings2 (the first commit's obfuscated name is kept, as no real name is known).
package io.realm

import app.data.AvailabilitySchedule2
import app.data.MenuCategoryRealmObj

interface q2_2 {
    fun a(): Int
    fun b(): String
    fun c(): Int
    fun d(): String?
    fun e(): String
    fun f(): String
    fun g(): Int
    fun i(): String
    fun n(): RealmList<AvailabilitySchedule2>
    fun P0(): Boolean?
    fun S2(): RealmList<MenuCategoryRealmObj>
}

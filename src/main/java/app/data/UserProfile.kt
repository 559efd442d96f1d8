/*
 * Realm-persisted user profile with name, contact, location and loyalty details.
 */
package app.data

import io.realm.RealmObject

open class UserProfile: RealmObject() {
    /**
     * Nullable but defaults to -1, not null or 0.
     */
    var loyaltyPoints: Int? = -1
    var marketingOptIn: Boolean = false
    /**
     * Text fields are nullable yet default to "", so readers may see either null or empty.
     */
    var firstName: String? = ""
    var lastName: String? = ""
    var email: String? = ""
    var phone: String? = ""
    var city: String? = ""
    var country: String? = ""
    var avatarUrl: String? = ""
    var latitude: Double = 0.0
    var longitude: Double = 0.0
    var verified: Boolean = false
    var street: String? = ""
    var title: String? = ""
    var nickname: String? = ""
    var dateOfBirth: String? = ""
}

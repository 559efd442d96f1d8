/*
 * Realm object gathering one restaurant's profile: contact details, location, store settings,
 * delivery and ordering options, menu and option-group update times, pricing, holidays, languages,
 * social handles and reviews. Most fields are nullable links to other Realm objects or RealmLists
 * and stay null unless supplied. Every constructor parameter has a default, which gives Realm the
 * no-argument constructor it requires. Properties are grouped in a different order from the
 * constructor parameters; positional calls follow the parameter order.
 */
package app.data

import io.realm.RealmList
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

open class RestaurantProfile(

        sequence: Int = 0,
        type: String? = null,
        name: String = "",
        address: String? = null,
        phone: String? = null,
        email: String? = null,
        config: StoreSettings? = null,

        isOnlineOrdering: Boolean = false,

        isDeliveryEnabled: Boolean = false,

        timeZone: String? = "",
        lastMenuUpdateDatetime: String = "",
        lastOptionGroupUpdateDatetime: String = "",

        menuCategories: RealmList<AvailabilitySchedule2>? = null,

        deliverySettings: AddressRealmObj? = null,
        location: Coordinates? = null,

        tags: RealmList<String>? = null,

        pricing: PricingTiers? = null,

        holidays: RealmList<HolidaySchedule>? = null,

        paymentMethods: RealmList<String>? = null,
        deliveryFee: Double? = null,
        deliveryNote: String? = null,
        orderNote: String? = null,
        orderHistory: RealmList<LocationSettingRealmObj>? = null,
        languages: RealmList<LanguageSettings>? = null,
        website: String? = null,
        instagramHandle: String? = null,
        twitterHandle: String? = null,
        reviews: RealmList<NumericRange>? = null,

        ): RealmObject() {   // RestaurantProfile

    /**
     * sequence is the primary key, so each stored profile needs its own value. With the default 0,
     * two default-built profiles collide. Realm's copyToRealm then rejects the second, while
     * copyToRealmOrUpdate overwrites the first.
     */
    @PrimaryKey var sequence =         sequence

    var type =                         type

    var name =                         name

    var address =                      address
    var phone =                        phone
    var email =                        email
    var location =                     location          // Coordinates(lat, lng)
    var config =                       config

    var deliverySettings =             deliverySettings
    var deliveryFee =                  deliveryFee
    var deliveryNote =                 deliveryNote
    var orderNote =                    orderNote

    var isDeliveryEnabled =            isDeliveryEnabled

    var isOnlineOrdering =             isOnlineOrdering

    /**
     * timeZone is nullable but defaults to an empty string rather than null, so a check for a
     * missing zone has to handle both.
     */
    var timeZone =                     timeZone

    var orderHistory =                 orderHistory
    var paymentMethods =               paymentMethods
    var holidays =                     holidays

    var tags =                         tags

    var menuCategories =               menuCategories
    /**
     * Both update times are plain non-null strings, empty by default; nothing in this class parses
     * them.
     */
    var lastMenuUpdateDatetime =       lastMenuUpdateDatetime
    var lastOptionGroupUpdateDatetime =        lastOptionGroupUpdateDatetime

    var pricing =                      pricing

    var languages =                    languages

    var website =                      website
    var instagramHandle =              instagramHandle
    var twitterHandle =                twitterHandle

    var reviews =                      reviews

}  // RestaurantProfile

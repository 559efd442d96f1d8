/*
 * Realm model for a postal address with phone number, extension, state or province and notes. The
 * constructor parameters are plain arguments that init copies into mutable properties. The no-arg
 * constructor fills id with -1 and every string with an empty string.
 */
package app.data

import io.realm.RealmObject

open class AddressRealmObj(
    id: Int,
    addressLine1: String,
    addressLine2: String,
    addressLine3: String,
    city: String,
    countryCode: String,
    phoneNumber: String,
    phoneExt: String,
    postalCode: String,
    stateProvinceCode: String,
    stateProvinceName: String,
    notes: String,
) : RealmObject() {
    var id: Int
    var addressLine1: String
    var addressLine2: String
    var addressLine3: String
    var city: String
    var countryCode: String
    var phoneNumber: String
    var phoneExt: String
    var postalCode: String
    var stateProvinceCode: String
    var stateProvinceName: String
    var notes: String

    /**
     * Realm needs a no-arg constructor to create instances; this one delegates to the primary
     * constructor, so init still runs.
     */
    constructor() : this(
        -1,
        "",
        "",
        "",
        "",
        "",
        "",
        "",
        "",
        "",
        "",
        "",
    )
    init {
        this.id = id
        this.addressLine1 = addressLine1
        this.addressLine2 = addressLine2
        this.addressLine3 = addressLine3
        this.city = city
        this.countryCode = countryCode
        this.phoneNumber = phoneNumber
        this.phoneExt = phoneExt
        this.postalCode = postalCode
        this.stateProvinceCode = stateProvinceCode
        this.stateProvinceName = stateProvinceName
        this.notes = notes
    }
}

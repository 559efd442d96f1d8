/*
 * Realm-persisted loyalty program record holding flags, amounts, card number formats, images and
 * tier price records. Every constructor parameter has a default, so Kotlin generates the
 * no-argument constructor that Realm needs.
 */
package app.data

import io.realm.RealmList
import io.realm.RealmObject

/**
 * Unset values use sentinels: rank is -1 and amounts are 0.0. Nullable fields such as limit,
 * bonusRate and the trailing Boolean? flags stay null until set, so reads must treat null apart
 * from false. The non-null flags default to false, except shared, which defaults to true. tiers is
 * null by default, while the other lists start empty.
 */
open class LoyaltyProgram(
    var rank: Int = -1,
    var limit: Int? = null,
    var active: Boolean = false,
    var title: String? = null,
    var cardNumberFormats: RealmList<String>  = RealmList(),
    var visible: Boolean = false,
    var shared: Boolean = true,
    var hidden: Boolean = false,
    var locked: Boolean = false,
    var expired: Boolean = false,
    var imageLink: String = "",
    var minAmount: Double = 0.0,
    var maxAmount: Double = 0.0,
    var processingMode: String = "",
    var programName: String = "",
    var programType: String = "",
    var cardRequired: Boolean = false,
    var transferable: Boolean = false,
    var stackable: Boolean = false,
    var refundable: Boolean = false,
    var taxable: Boolean = false,
    var bonusRate: Double? = null,
    var ceilingRate: Double? = null,
    var maxPoints: Int? = null,
    var logoUrl: String? = null,
    var coverUrl: String? = null,
    var eligible: Boolean? = null,
    var primary: Boolean = false,
    var description: String? = null,
    var notes: String? = null,
    var digitalAsset: RealmList<ProductImage> = RealmList(),
    var threshold: Int? = null,

    var hasLimit: Boolean? = null,
    var verified: Boolean? = null,
    var tiers: RealmList<ItemPriceRecord>? = null,
    var allowsTransfer: Boolean? = null,
    var archived: Boolean? = null,
) : RealmObject()

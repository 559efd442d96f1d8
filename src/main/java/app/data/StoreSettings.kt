/*
 * Realm-persisted store configuration made of two string settings and many on/off feature flags.
 */
package app.data

import io.realm.RealmObject

open class StoreSettings(
    var ordersDelayedByTime: String = "",
    var payAtCounterBarcodeType: String = "",
    var allowCash: Boolean = false,
    var allowCard: Boolean = false,
    var allowWallet: Boolean = false,
    var showTips: Boolean = false,
    var requireSignature: Boolean = false,
    var printReceipt: Boolean = false,
    var autoConfirm: Boolean = false,
    var kioskMode: Boolean = false,
    var showAllergens: Boolean = false,
    var enableLoyalty: Boolean = false,
    var allowSplitBill: Boolean = true,
    var testMode: Boolean = false,
    var showTimeSlots: Boolean = false,
    var autoPrint: Boolean = false
): RealmObject()

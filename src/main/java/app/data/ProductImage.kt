/*
 * Realm-persisted image entry giving its position, link, asset name and width.
 */
package app.data

import io.realm.RealmObject

open class ProductImage(
    var position: Int = 0,
    var imageLink: String = "",
    var digitalAssetName: String = "",
    var width: Int = 0,
): RealmObject()

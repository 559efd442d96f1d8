/*
 * An empty Realm model class, left open so Realm can subclass it.
 */
package app.data

import io.realm.RealmObject

open class MenuItemTagRealmObj : RealmObject()

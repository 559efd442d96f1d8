/*
 * Groups every Realm model class of this library into one Realm module.
 */
package com.lorlalin.shared.data.db

import io.realm.annotations.RealmModule

@RealmModule(library = true, allClasses = true)
class SharedRealmSchema

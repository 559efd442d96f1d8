// Stands in for Realm's io.realm.annotations.RealmModule: names a set of model classes.
package io.realm.annotations

@Retention(AnnotationRetention.RUNTIME)
annotation class RealmModule(val library: Boolean = false, val allClasses: Boolean = false)

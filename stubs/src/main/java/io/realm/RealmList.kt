// Stands in for Realm's io.realm.RealmList: a mutable list held by a model object.
package io.realm

class RealmList<E>(vararg items: E) : ArrayList<E>(items.asList())

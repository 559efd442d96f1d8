// Stands in for Realm's io.realm.Realm, whose native core does not load on the JVM. Objects are
// copied into an in-memory store, one per configuration; a nested model object gets a row of its
// own class, and an object with a @PrimaryKey replaces the stored one with the same key. As in Realm, one write
// transaction runs at a time; a query waits for another thread's transaction to end, so it never sees half of one.
package io.realm

import android.content.Context
import io.realm.annotations.PrimaryKey
import java.io.Closeable
import java.lang.reflect.Field
import java.lang.reflect.Modifier
import java.util.IdentityHashMap
import java.util.concurrent.locks.ReentrantLock

class Realm private constructor(private val store: MutableMap<Class<*>, MutableList<RealmModel>>) : Closeable {

    fun interface Transaction {
        fun execute(realm: Realm)
    }

    private var closed = false
    var isInTransaction = false
        private set

    override fun close() {
        // A transaction left open (its code threw) ends here, with what it wrote, so no other thread waits for it.
        if (isInTransaction) commitTransaction()
        closed = true
    }

    fun beginTransaction() {
        check(!isInTransaction) { "The Realm is already in a write transaction" }
        lock.lock()
        isInTransaction = true
    }

    fun commitTransaction() {
        checkWrite()
        isInTransaction = false
        lock.unlock()
    }

    fun executeTransaction(transaction: Transaction) {
        beginTransaction()
        try {
            transaction.execute(this)
        } finally {
            commitTransaction()
        }
    }

    fun <E : RealmModel> copyToRealmOrUpdate(obj: E): E {
        checkWrite()
        requireNotNull(primaryKey(obj.javaClass)) { "A RealmObject with no @PrimaryKey cannot be updated: ${obj.javaClass}" }
        return copy(obj, IdentityHashMap())
    }

    fun <E : RealmModel> copyToRealmOrUpdate(objects: Iterable<E>): List<E> = objects.map { copyToRealmOrUpdate(it) }

    fun insertOrUpdate(obj: RealmModel) {
        copyToRealmOrUpdate(obj)
    }

    fun delete(clazz: Class<out RealmModel>) {
        checkWrite()
        table(clazz).clear()
    }

    fun <E : RealmModel> where(clazz: Class<E>) = RealmQuery(this, clazz)

    @Suppress("UNCHECKED_CAST")
    internal fun <E : RealmModel> table(clazz: Class<E>): MutableList<E> {
        // Every read and write goes through this check, but nothing here checks the calling
        // thread. Realm throws when an instance is used on a thread other than the one that opened
        // it.
        check(!closed) { "This Realm instance has already been closed." }
        return store.getOrPut(clazz) { ArrayList() } as MutableList<E>
    }

    internal fun checkWrite() = check(isInTransaction) { "Changing Realm data can only be done from inside a transaction." }

    @Suppress("UNCHECKED_CAST")
    private fun <T> copy(value: T, copies: IdentityHashMap<Any, Any>): T = when (value) {
        is RealmList<*> -> value.mapTo(RealmList<Any?>()) { copy(it, copies) } as T
        is RealmModel -> (copies[value] ?: copyObject(value, copies)) as T
        else -> value
    }

    private fun copyObject(obj: RealmModel, copies: IdentityHashMap<Any, Any>): RealmModel {
        val rows = table(obj.javaClass)
        if (rows.any { it === obj }) return obj
        val copy = obj.javaClass.getDeclaredConstructor().newInstance()
        copies[obj] = copy
        for (field in fields(obj.javaClass)) field.set(copy, copy(field.get(obj), copies))
        val key = primaryKey(obj.javaClass)
        val index = if (key == null) -1 else rows.indexOfFirst { key.get(it) == key.get(copy) }
        if (index >= 0) rows[index] = copy else rows.add(copy)
        return copy
    }

    companion object {
        private val stores = HashMap<RealmConfiguration, MutableMap<Class<*>, MutableList<RealmModel>>>()
        private var defaultConfiguration: RealmConfiguration? = null
        internal val lock = ReentrantLock()

        @JvmStatic
        @Synchronized
        fun init(context: Context) {
            if (defaultConfiguration == null) defaultConfiguration = RealmConfiguration.Builder().build()
        }

        @JvmStatic
        @Synchronized
        fun setDefaultConfiguration(configuration: RealmConfiguration) {
            defaultConfiguration = configuration
        }

        @JvmStatic
        fun getDefaultInstance() = getInstance(checkNotNull(defaultConfiguration) { "Call Realm.init(Context) before calling this method." })

        /**
         * Each call builds a new instance over the configuration's shared store. Realm instead
         * gives a thread its cached instance and counts opens against closes.
         */
        @JvmStatic
        @Synchronized
        fun getInstance(configuration: RealmConfiguration) = Realm(stores.getOrPut(configuration) { HashMap() })

        internal fun fields(clazz: Class<*>): List<Field> = generateSequence(clazz) { it.superclass }
            .takeWhile { it != RealmObject::class.java && it != Any::class.java }
            .flatMap { it.declaredFields.asSequence() }
            .filter { !Modifier.isStatic(it.modifiers) && !Modifier.isTransient(it.modifiers) }
            .onEach { it.isAccessible = true }
            .toList()

        internal fun field(clazz: Class<*>, name: String): Field =
            fields(clazz).firstOrNull { it.name == name } ?: throw IllegalArgumentException("Invalid query: field '$name' not found in class '${clazz.simpleName}'.")

        private fun primaryKey(clazz: Class<*>) = fields(clazz).firstOrNull { it.isAnnotationPresent(PrimaryKey::class.java) }
    }
}

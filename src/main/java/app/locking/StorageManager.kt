/*
 * Declares factories that turn caller-supplied compute lambdas into memoized functions, lazy
 * values and caches, each returned as a type from LockBasedStorageManager. The lazy-value variants
 * take extra callbacks for recursion during computation and for work after computation. This
 * interface declares no way to supply a lock.
 */
package app.locking

import kotlin.reflect.jvm.internal.impl.storage.LockBasedStorageManager

interface StorageManager {
    fun createMemoizedFunction(compute: (Any?) -> Any?): LockBasedStorageManager.k_2

    fun createLazyValueWithCallbacks(
        compute: () -> Any?,
        onRecursionDuringComputation: (Any?) -> Any?,
        afterComputation: (Any?) -> Any?
    ): kotlin.reflect.jvm.internal.impl.storage.b_2

    fun createCacheWithNullableValues(): LockBasedStorageManager.c_2

    fun createCacheWithNotNullValues(): LockBasedStorageManager.b_2

    fun createRecursionTolerantValue(
        onRecursionDuringComputation: List<Any?>, compute: () -> Any?
    ): kotlin.reflect.jvm.internal.impl.storage.a_2

    fun createMemoizedFunctionWithNullableValues(compute: (Any?) -> Any?): LockBasedStorageManager.j_2

    fun createLazyValue(computable: () -> Any?): LockBasedStorageManager.h_2

    fun createNullableLazyValue(compute: () -> Any?): LockBasedStorageManager.f_2
}

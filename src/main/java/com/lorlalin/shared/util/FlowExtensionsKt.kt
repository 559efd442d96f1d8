package com.lorlalin.shared.util

import app.api2.Result2 as Resource
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/**
 * Maps each error emitted by the receiver to a success built by `mapper` from its exception.
 */
@Suppress("UNCHECKED_CAST")
fun <R, T : R> Flow<Resource<T>>.mapErrorToSuccess(mapper: (Exception) -> R): Flow<Resource<R>> =
    MapErrorToSuccessFlow(this as Flow<Resource<Any>>, mapper as (Exception) -> Any) as Flow<Resource<R>>

/**
 * Maps the data of each success emitted by the receiver with `mapper`; errors and loading pass.
 */
@Suppress("UNCHECKED_CAST")
fun <T, R> Flow<Resource<T>>.mapSuccess(mapper: (T) -> R): Flow<Resource<R>> =
    MapSuccessFlow(this as Flow<Resource<Any>>, mapper as (Any) -> Any) as Flow<Resource<R>>

/**
 * Maps each loading state emitted by the receiver to a success built by `mapper`.
 */
@Suppress("UNCHECKED_CAST")
fun <R, T : R> Flow<Resource<T>>.mapLoadingToSuccess(mapper: () -> R): Flow<Resource<R>> =
    MapLoadingToSuccessFlow(this as Flow<Resource<Any>>, mapper as () -> Any) as Flow<Resource<R>>

/**
 * Wraps each value emitted by the receiver, mapped with `mapper`, in a success.
 */
fun <T, R> Flow<T>.mapToSuccess(mapper: (T) -> R): Flow<Resource<R>> = map { Resource.Success(mapper(it)) }

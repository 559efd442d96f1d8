package com.lorlalin.shared.util

import kotlin.jvm.functions.Function0 as NoArgFunction
import app.api2.Result2 as Resource
import kotlin.jvm.functions.Function1 as OneArgFunction
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/**
 * Maps each error emitted by the receiver to a success built by `mapper`.
 */
fun <R, T : R> Flow<Resource<T>>.mapErrorToSuccess(mapper: OneArgFunction<Exception, R>): Flow<Resource<R>> =
    map { resource ->
        if (resource is Resource.Error) Resource.Success(mapper(resource.exception)) else resource
    }

/**
 * Maps each success emitted by the receiver to a new success built by `mapper`.
 */
fun <T, R> Flow<Resource<T>>.mapSuccess(mapper: OneArgFunction<T, R>): Flow<Resource<R>> =
    map { resource ->
        when (resource) {
            is Resource.Success -> Resource.Success(mapper(resource.data))
            is Resource.Error -> resource
            Resource.Loading -> Resource.Loading
        }
    }

/**
 * Maps each loading state emitted by the receiver to a success built by `mapper`.
 */
fun <R, T : R> Flow<Resource<T>>.mapLoadingToSuccess(mapper: NoArgFunction<R>): Flow<Resource<R>> =
    map { resource ->
        if (resource is Resource.Loading) Resource.Success(mapper()) else resource
    }

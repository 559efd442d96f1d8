package com.lorlalin.shared.util

import app.functions.NoArgFunction
import app.api2.Result2 as Resource
import kotlin.jvm.functions.Function1 as OneArgFunction
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/**
 * Maps each error emitted by the receiver to a success built by `mapper`.
 */
fun <T> Flow<Resource<T>>.mapErrorToSuccess(mapper: OneArgFunction<Resource<T>, T>): Flow<Resource<T>> =
    map { resource ->
        if (resource is Resource.Error) Resource.Success(mapper(resource)) else resource
    }

/**
 * Maps each success emitted by the receiver to a new success built by `mapper`.
 */
fun <T> Flow<Resource<T>>.mapSuccess(mapper: OneArgFunction<Resource<T>, T>): Flow<Resource<T>> =
    map { resource ->
        if (resource is Resource.Success) Resource.Success(mapper(resource)) else resource
    }

/**
 * Maps each loading state emitted by the receiver to a success built by `mapper`.
 */
fun <T> Flow<Resource<T>>.mapLoadingToSuccess(mapper: NoArgFunction<T>): Flow<Resource<T>> =
    map { resource ->
        if (resource is Resource.Loading) Resource.Success(mapper()) else resource
    }

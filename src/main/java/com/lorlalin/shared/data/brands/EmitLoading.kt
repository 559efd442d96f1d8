/*
 * Lets a Result2 collector of any payload type emit Loading.
 */
package com.lorlalin.shared.data.brands

import app.api2.Result2
import kotlinx.coroutines.flow.FlowCollector

internal suspend fun <T> FlowCollector<Result2<T>>.emitLoading() {
    this.emit(Result2.Loading)
}

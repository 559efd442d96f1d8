/*
 * Pushes an empty card list into the data source's cards channel for each error result a flow
 * emits, and ignores other values.
 */
package com.lorlalin.shared.data.dataSource.user

import app.api2.Result2
import kotlinx.coroutines.flow.FlowCollector

class UserStateCollector<T : Any>(val dataSource: UserDataSource.Impl) : FlowCollector<T> {
  override suspend fun emit(value: T) {
    if (value is Result2.Error) {
      dataSource.cardsChannel.trySend(emptyList())
    }
  }
}

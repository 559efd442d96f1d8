/*
 * Clears the stored customer data and emits one result: Success(Unit) when the clear call returns,
 * otherwise the exception mapped by toFailure.
 */
package com.lorlalin.shared.domain.usecases

import com.lorlalin.shared.data.dataSource.user.UserDataSource
import com.lorlalin.shared.domain.toFailure
import kotlinx.coroutines.flow.FlowCollector
import app.api2.Result2

internal suspend fun clearUserRelatedData(
    collector: FlowCollector<Result2<Unit>>,
    userDataSource: UserDataSource
) {
    collector.emit(
        try {
            userDataSource.clearCustomerData()
            Result2.Success(Unit)
        } catch (e: Exception) {
            e.toFailure()
        }
    )
}

/*
 * Serves FAQ groups from a snapshot cached in AppSettings and refetches them from RestaurantApi
 * once the snapshot is 24 hours old. getFAQGroups emits the cached groups first when they exist.
 * If the snapshot is stale or has no groups, it emits Loading, fetches and maps the topics, stores
 * a new dated snapshot and emits the fresh groups. Any Exception along the way is logged and
 * emitted as an Error.
 */
package com.lorlalin.shared.data.dataSource.faq

import app.api2.RestaurantApi
import app.api2.Result2
import com.lorlalin.shared.app.settings.AppSettings
import com.lorlalin.shared.data.dataSource.BaseDataSource
import com.lorlalin.shared.data.ui.FAQSnapshot
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import app.logging.Logger
import mappers.toFaqGroup
import java.util.Date
import java.util.concurrent.TimeUnit

interface FAQRepository {

    fun getFAQGroups(): Flow<Result2<*>>

    class Impl constructor(
        private val settings: AppSettings,
        private val remoteDataSource: RestaurantApi
    ) : BaseDataSource(), FAQRepository {


        override fun getFAQGroups(): Flow<Result2<*>> {
            return flow {
                run {


                    val result: FAQSnapshot? = settings.faqSnapshot
                    if (result?.groups != null) {
                        emit(Result2.Success(result.groups))
                    }

                    val nowInMillis = Date().time
                    // With no snapshot or no date, the age is measured from epoch zero, so a fetch
                    // always follows.
                    val lastUpdatedMillis = (result?.lastUpdatedDate?.time ?: 0)
                    val a24HoursInMillis = TimeUnit.MILLISECONDS.convert(1, TimeUnit.DAYS)


                    // Example: a snapshot saved 25 hours ago is 90,000,000 ms old, which is at
                    // least 86,400,000 ms, so it is refetched.
                    val isNeedUpdate = (nowInMillis - lastUpdatedMillis) >= a24HoursInMillis
                    if (!isNeedUpdate && result?.groups != null) {
                        // Leaves the whole flow builder, so a fresh cache yields only the one
                        // Success.
                        return@flow
                    }
                    emit(Result2.Loading)
                    remoteDataSource.getFaqTopics().map {
                        it.toFaqGroup()
                    }.also {
                        Logger.forest.trees(it.toString())
                        settings.faqSnapshot = FAQSnapshot(lastUpdatedDate = Date(), groups = it)
                        emit(Result2.Success(it))
                    }
                }
            }.catch { ex ->
                if (ex !is Exception) throw ex
                // An Error can follow an already emitted cached Success.
                Logger.forest.logException(ex)
                emit(toErrorResult(ex))
            }

        }
    }
}

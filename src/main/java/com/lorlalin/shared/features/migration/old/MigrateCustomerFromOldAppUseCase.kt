/*
 * Moves a customer over from the old app: it reads the cached CustomerState, trades its token for
 * the current customer, then removes the cache file. Results are emitted as Result2 values:
 * Success with a null customer when there is nothing to migrate, otherwise Loading followed by
 * Success, or Error on failure. The deletion locks on the cache object, the same monitor that
 * loadCustomerState's @Synchronized uses, so a read and a delete cannot overlap.
 */
package com.lorlalin.shared.features.migration.old

import app.api2.Result2
import com.lorlalin.shared.data.dataSource.user.UserDataSource
import com.lorlalin.shared.data.ui.Customer
import com.lorlalin.shared.domain.FlowUseCase
import com.lorlalin.shared.domain.exception.ConnectionException
import java.io.IOException
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.CancellationException

/**
 * Loads the customer state cached by the old app and fetches the matching customer.
 */
class MigrateCustomerFromOldAppUseCase constructor(
    private val userRepository: UserDataSource,
    private val cacheStore: CustomerStateCache,
    dispatcher: CoroutineDispatcher
) : FlowUseCase<MigrateCustomerFromOldAppUseCase.MigrateCustomerFromOldAppRequest, MigrateCustomerFromOldAppUseCase.MigrateCustomerFromOldAppResult>(dispatcher) {

    /**
     * Request without parameters
     */
    object MigrateCustomerFromOldAppRequest

    /**
     * Migration result, with the fetched customer if any
     */
    data class MigrateCustomerFromOldAppResult(
        val customer : Customer?
    )

    /**
     * Custom migration exception
     */
    class MigrateCustomerFromOldAppException(val exception: Exception) : Exception()

    override fun execute(request: MigrateCustomerFromOldAppRequest): Flow<Result2<MigrateCustomerFromOldAppResult>> {
        return flow {
            try {
                val oldCustomerFromCache = cacheStore.loadCustomerState();
                // A missing, unreadable or token-less cache is not an error. The flow completes
                // with a Success holding no customer and never emits Loading.
                if (oldCustomerFromCache == null || oldCustomerFromCache.getToken().isNullOrBlank()) {
                    emit(Result2.Success(MigrateCustomerFromOldAppResult(null)))
                    return@flow
                }
                emit(Result2.Loading)
                // The token was checked just above to be non-blank, and the !! relies on that
                // check.
                val customer = userRepository.getCustomerByToken(oldCustomerFromCache.getToken()!!)
                val token = customer.token
                // the old cache is no longer needed once the customer has a token
                if (!token.isNullOrBlank()) {
                    synchronized(cacheStore) {
                        val file = cacheStore.cacheFile();
                        if (file.exists()) {
                            try {
                                if (file.exists()) {
                                    // A failed delete is not reported, and the Success below is
                                    // emitted either way.
                                    file.delete()
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                    }
                }

                emit(Result2.Success(MigrateCustomerFromOldAppResult(customer)))
            } catch (e: CancellationException) {
                // Rethrown so that coroutine cancellation propagates instead of being emitted as
                // an Error. This catch must stay before the general Exception catch.
                throw e
            } catch (e: Exception) {
                // An IOException is first wrapped in ConnectionException and then in the migration
                // exception. Any other exception is wrapped in the migration exception directly.
                if (e is IOException) {
                    emit(Result2.Error(
                        MigrateCustomerFromOldAppException(
                            ConnectionException(e)
                        )
                    ))
                } else {
                    emit(Result2.Error(MigrateCustomerFromOldAppException(e)))
                }
            }
        }
    }
}

/*
 * Performs one retry of the customer update for a running UpdateCustomerService, as a TimerTask.
 * It collects the service's use case and, on a ConnectionException, schedules a new copy of itself
 * 5 seconds later; any other error or a success stops the service. Retries therefore chain until
 * the update succeeds or fails for another reason.
 */
package com.lorlalin.shared.service

import app.api2.Result2 as Result
import com.lorlalin.shared.domain.exception.ConnectionException
import java.util.Timer
import java.util.TimerTask
import kotlin.concurrent.schedule
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class CustomerUpdateTask constructor(private val service: UpdateCustomerService) : TimerTask() {
    override fun run() {

        // run returns at once, and the update continues in a coroutine that is not tied to the
        // service's lifetime.
        GlobalScope.launch(Dispatchers.Default) {

            service.updateCustomerByTokenUseCase(Unit).collect {

                when (it) {
                    is Result.Error -> {

                        val exception = it.exception

                        // Retry later when the update failed for lack of a connection
                        if (exception is ConnectionException) {
                            // Each retry gets its own non-daemon timer, which is cancelled after
                            // its single task has run so its thread can end.
                            val timer = Timer("Update customer",false);
                            val interval: Long = 5000
                            timer.schedule(interval) {
                                CustomerUpdateTask(service).run()
                                timer.cancel()
                            }
                        } else {
                            service.stopSelf()
                        }
                    }
                    is Result.Loading -> {

                    }
                    is Result.Success<*> -> {

                        // Loading results are ignored, and only a success or a non-connection
                        // error ends the service.
                        service.stopSelf()
                    }
                }
            }

        }
    }
}

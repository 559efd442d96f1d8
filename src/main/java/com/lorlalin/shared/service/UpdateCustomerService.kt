/*
 * Started service that updates the customer by token and then stops itself. onCreate injects the
 * data source and builds the use case on Dispatchers.IO. onStartCommand then launches the first
 * attempt, and a connection failure hands over to CustomerUpdateTask, which repeats the same
 * attempt every 5 seconds until it succeeds or fails for another reason.
 */
package com.lorlalin.shared.service

import android.app.Service
import android.content.Intent
import android.os.IBinder
import app.api2.Result2 as Result
import com.lorlalin.shared.data.dataSource.user.UserDataSource
import com.lorlalin.shared.domain.exception.ConnectionException
import com.lorlalin.shared.domain.usecases.UpdateCustomerByTokenUseCase
import java.util.Timer
import javax.inject.Inject
import kotlin.concurrent.schedule
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import app.wiring.SharedApplication

class UpdateCustomerService: Service() {

    @Inject
    lateinit var userRepository: UserDataSource

    /**
     * Not injected; it is built in onCreate from userRepository, so it is set before
     * onStartCommand uses it.
     */
    lateinit var updateCustomerByTokenUseCase: UpdateCustomerByTokenUseCase

    override fun onBind(intent: Intent?): IBinder? {
        // Returning null means clients can only start this service, not bind to it.
        return null;
    }

    override fun onCreate() {
        super.onCreate()

        SharedApplication.INSTANCE.appComponent.inject(this)
        updateCustomerByTokenUseCase = UpdateCustomerByTokenUseCase(userRepository, Dispatchers.IO)
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {

        // onStartCommand does not wait for the update and returns while the coroutine is still
        // running.
        GlobalScope.launch(Dispatchers.Default) {

            updateCustomerByTokenUseCase(Unit).collect {
                when (it) {
                    is Result.Error -> {

                        val exception = it.exception

                        // Retry later when the update failed for lack of a connection
                        if (exception is ConnectionException) {
                            val timer = Timer("Update customer",false);
                            val interval: Long = 5000
                            timer.schedule(interval) {
                                // The retry is handed to CustomerUpdateTask with this service, so
                                // the task can call stopSelf when it finishes.
                                CustomerUpdateTask(this@UpdateCustomerService).run()
                                timer.cancel()
                            }
                        } else {
                            // stopSelf without a startId stops the service even if later start
                            // commands are still running their updates.
                            stopSelf()
                        }
                    }
                    is Result.Loading -> {

                    }
                    is Result.Success<*> -> {

                        stopSelf()
                    }
                }
            }
        }

       // Returns the default start mode of Service.
       return super.onStartCommand(intent, flags, startId)
    }

    companion object {
        const val SERVICE_ID = 0
    }
}

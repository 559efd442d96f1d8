/*
 * Decides where the splash screen goes by loading the stored customer. Creation sends analytics
 * events, then after a 2 second delay runs getCachedCustomerUseCase through launchMigrationFlow;
 * the retry event reruns the same load. toViewState and toEffect map each Result2. A loaded
 * customer goes through onCustomerLoaded, which either asks for a guest account, whose result
 * comes back the same way, or hands the customer to decideSplashState for DismissEffect or
 * sign-up. Connection errors become ShowLoadingEffect, the activity's retry dialog.
 */
package com.lorlalin.shared.features.splash

import app.orders.OrderEvent
import app.orders.OrderEventSender
import androidx.lifecycle.viewModelScope
import com.lorlalin.shared.app.settings.AppSettings
import com.lorlalin.shared.data.ui.Customer
import com.lorlalin.shared.domain.exception.ConnectionException
import com.lorlalin.shared.domain.usecases.CreateGuestUseCase
import com.lorlalin.shared.domain.usecases.GetCachedCustomerUseCase
import com.lorlalin.shared.domain.usecases.GetOffersUseCase
import com.lorlalin.shared.features.migration.old.MigrateCustomerFromOldAppUseCase
import com.lorlalin.shared.presentation.BaseViewModel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.api2.Result2
import app.types2.UnitSingleton
import validation.isCustomerValid

class SplashViewModel(
    private val getCachedCustomerUseCase: GetCachedCustomerUseCase,
    private val customerUseCase: CreateGuestUseCase,
    getCachedCustomerUseCaseOld: MigrateCustomerFromOldAppUseCase,
    private val customerFromDeviceUseCase: GetOffersUseCase,
    private val settings: AppSettings,
    private val analyticsTracker: OrderEventSender
) : BaseViewModel<SplashNavigation, SplashViewState, SplashEffect>() {

    /**
     * Clearing the first-run flag right after EmptyEvent keeps that event from being sent again
     * while the flag stays off. NoneEvent is sent each time this view model is created.
     */
    init {
        if (settings.isFirstRun) {
            analyticsTracker.sendAll(OrderEvent.EmptyEvent)
            settings.disableFirstRun()
        }

        analyticsTracker.sendAll(OrderEvent.NoneEvent)

        onInit()
    }

    /**
     * The only event is the dialog's retry, which restarts the cached customer load.
     */
    override fun handleEvent(event: SplashNavigation) {
        when(event) {
            is SplashNavigation.NavigateToHomeEffect -> {
                checkIsMigrationRequiredFromOldApp()
            }
        }
    }

    /**
     * Error and Loading change only isLoading and keep the current customer: (isLoading=false,
     * customer A) plus Loading gives (true, A). Success data of an unlisted type throws, so a new
     * result type must be added here as well as in toEffect.
     */
    override fun toViewState(result: Result2<*>): SplashViewState {
        var state = getState10()
        when (result) {
            is Result2.Error -> {
                state = SplashViewState(isLoading = false, customer = state.customer)
            }

            Result2.Loading -> {
                state = SplashViewState(isLoading = true, customer = state.customer)
            }

            is Result2.Success<*> -> {
                val data = result.data
                state = when (data) {
                    is GetOffersUseCase.GetOffersResult,
                    is CreateGuestResult,
                    is CreateGuestUseCase.CreateGuestResult -> state

                    is NeedAppDataResult -> {
                        SplashViewState(isLoading = false, customer = data.customer)
                    }

                    is NoNeedAppDataResult -> state.copy(isLoading = false, customer = data.customer)

                    is GetCachedCustomerUseCase.GetCachedCustomerResult -> state

                    is MigrateCustomerFromOldAppUseCase.MigrateCustomerFromOldAppResult -> {
                        getState10().copy(isLoading = false, customer = data.customer)
                    }

                    else -> throw IllegalArgumentException("Success is not handled for data = $data")
                }
            }
        }
        return state
    }

    /**
     * Several branches start follow-up work (guest creation, another load, onCustomerLoaded) and
     * return null. The effect then comes later, from that work's own result.
     */
    override fun toEffect(result: Result2<*>): SplashEffect? {
        var effect: SplashEffect? = null
        when (result) {
            is Result2.Error -> {
                when (val e = result.exception) {
                    is MigrateCustomerFromOldAppUseCase.MigrateCustomerFromOldAppException -> {
                        // The migration exception wraps the real cause. A connection failure shows
                        // the retry dialog, and anything else starts the load again without an
                        // effect.
                        val ex = e.exception
                        if (ex is ConnectionException) {
                            effect = SplashEffect.ShowLoadingEffect
                        } else {
                            launchMigrationFlow()
                        }
                    }

                    is GetCachedCustomerUseCase.GetCachedCustomerException -> {
                        effect = SplashEffect.ErrorEffect()
                    }

                    is ConnectionException -> effect = SplashEffect.ShowLoadingEffect
                }
            }

            is Result2.Loading -> {
            }

            is Result2.Success<*> -> {
                val data = result.data
                when (data) {
                    is CreateGuestResult -> createTheGuest()

                    is NeedAppDataResult -> {
                        effect = decideSplashState(data.customer)
                    }

                    is NoNeedAppDataResult -> {
                        effect = decideSplashState(data.customer)
                    }

                    is GetOffersUseCase.GetOffersResult -> {
                        // The customer comes from the current view state. If none is stored yet,
                        // no effect is produced.
                        effect = decideSplashState(
                            getState10().customer ?: return null
                        )
                    }

                    is CreateGuestUseCase.CreateGuestResult -> onCustomerLoaded(data.customer)

                    is GetCachedCustomerUseCase.GetCachedCustomerResult -> onCustomerLoaded(data.customer)

                    is MigrateCustomerFromOldAppUseCase.MigrateCustomerFromOldAppResult -> {
                        // A migration result without a customer restarts the load instead of
                        // navigating.
                        val customer = data.customer
                        if (customer != null) {
                            onCustomerLoaded(customer)
                        } else {
                            launchMigrationFlow()
                        }
                    }

                    else -> effect = data as? SplashEffect
                }
            }

        }
        return effect
    }

    /**
     * Guests always continue to the main flow after their session is reset. A registered customer
     * continues only if isCustomerValid passes. A customer failing that check gets
     * NavigateToSignUpOptionsEffect(isForAddingCustomerData = true).
     */
    private fun decideSplashState(customer: Customer): SplashEffect {
        return when {
            customer.isGuest -> {
                settings.customerSettings.resetSession()
                SplashEffect.DismissEffect
            }
            isCustomerValid(customer, settings) -> {
                SplashEffect.DismissEffect
            }
            else -> {
                SplashEffect.NavigateToSignUpOptionsEffect(
                    isForAddingCustomerData = true
                )
            }
        }
    }

    private fun onInit() {
        // Runs in viewModelScope, so the 2000 ms wait and the load are cancelled if the view model
        // is cleared first.
        viewModelScope.launch {
            delay(2000)
            checkIsMigrationRequiredFromOldApp()
        }

    }

    private fun checkIsMigrationRequiredFromOldApp() {
        viewModelScope.launch {
            launchMigrationFlow()
        }
    }

    private fun createTheGuest() {
        // The guest use case gets no input. Its CreateGuestResult returns through toEffect into
        // onCustomerLoaded with the new customer.
        viewModelScope.launch {
            launchFlowUseCase(
                customerUseCase,
                UnitSingleton,
                ResultCollector<Any?>(this@SplashViewModel)
            )
        }
    }


    /**
     * Before the first state is posted, viewState holds null, so callers get
     * SplashViewState(isLoading = false).
     */
    private fun getState10() : SplashViewState {
        val state = if (viewState.value == null) {
            SplashViewState(isLoading = false)
        } else {
            viewState.value!!
        }
        return state
    }

    // A guest without a server id still needs a guest account to be created
    private fun onCustomerLoaded(customer: Customer) {
        // Examples: a guest with id -1 gives CreateGuestResult. A guest with id 42, or any
        // non-guest, resets the session and gives NoNeedAppDataResult.
        val data = if (!customer.isGuest || customer.id != -1) {
            settings.customerSettings.resetSession()
            NoNeedAppDataResult(customer)
        } else {
            CreateGuestResult
        }
        // Wrapping the decision as Result2.Success gives it the same shape as use-case output,
        // matched by the NoNeedAppDataResult and CreateGuestResult branches above.
        applyResult(Result2.Success(data))
    }



    private fun launchMigrationFlow() {
        val collectorWrapper = ResultCollector<Any?>(this)
        launchFlowUseCase(
            getCachedCustomerUseCase,
            Unit,
            collectorWrapper
        )
    }

    /**
     * Internal success payloads. CreateGuestResult asks toEffect to create a guest, and the two
     * data classes carry a customer to decideSplashState.
     */
    object CreateGuestResult
    data class NoNeedAppDataResult(val customer: Customer)
    data class NeedAppDataResult(val customer: Customer)
}

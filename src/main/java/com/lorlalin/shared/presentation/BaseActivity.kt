/*
 * Base activity that screens extend. In onCreate it injects its dependencies, builds the router
 * navigator and the ActivityNavigator, and, when a view model exists, observes its one-shot
 * effects and starts the notification subscription. Effects come back through handleEffect: an
 * unauthorized effect starts registration, and in-app notifications go to onInAppNotification.
 * Loading and message dialogs come from the application's dialog factory. Each activity result
 * goes first to the login flow handler and is then published to a LiveData that callers can
 * observe through observeActivityResults.
 */
package com.lorlalin.shared.presentation

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.inputmethod.InputMethodManager
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEventListener
import app.logging.Logger
import utils.ActivityUtils
import app.wiring.SharedApplication
import com.lorlalin.maegansdk.data.PrepareSdkFlowData
import com.lorlalin.orderon.R
import com.lorlalin.shared.app.settings.AppSettings
import com.lorlalin.shared.data.ui.NotificationPayload
import com.lorlalin.shared.domain.usecases.ClearUserRelatedDataUseCase
import com.lorlalin.shared.domain.usecases.SubscribeNotificationRequest
import com.lorlalin.shared.domain.usecases.SubscribeNotificationUseCase
import com.lorlalin.shared.features.checkout.dialogs.message.MessageDialog
import com.lorlalin.shared.navigation.ActivityNavigator
import com.lorlalin.shared.navigation.DefaultNavigationRouter
import com.lorlalin.shared.navigation.FlowIntentFactory
import com.lorlalin.shared.navigation.MutableNavigator
import com.lorlalin.shared.navigation.NavigationDelegate
import com.lorlalin.shared.navigation.NavigationHost
import com.lorlalin.shared.navigation.login.LoginFlowHandler
import com.lorlalin.shared.presentation.text.TextMessage
import com.lorlalin.shared.presentation.widget.IconType
import com.lorlalin.shared.util.SkipInitialObserver
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

@Suppress("WeakerAccess")
abstract class BaseActivity : AppCompatActivity(), BaseView, NavigationHost {

    /**
     * Holds the latest result from onActivityResult. Callers attach to it only through
     * observeActivityResults.
     */
    private val activityResults = MutableLiveData<ActivityResultData>()
    protected var loadingDialog: LoadingDialog? = null
    /**
     * These lateinit fields are filled by injectBaseActivity in onCreate. Reading one earlier
     * throws UninitializedPropertyAccessException.
     */
    lateinit var intentFactory: FlowIntentFactory
    lateinit var appRouter: DefaultNavigationRouter
    lateinit var clearUserRelatedDataUseCase: ClearUserRelatedDataUseCase
    private lateinit var navigationDelegate: NavigationDelegate
    /**
     * Keeps at most one no-internet dialog open. It is set to true before the dialog is shown and
     * back to false in that dialog's onDismissed.
     */
    private var noInternetDialogShown = false
    lateinit var loginFlowHandler: LoginFlowHandler
    lateinit var appSettings: AppSettings
    lateinit var subscribeNotificationUseCase: SubscribeNotificationUseCase
    private lateinit var routerNavigator: MutableNavigator

    data class ActivityResultData(val requestCode: Int, val resultCode: Int, val data: Intent?)

    override fun showToast(message: String?) {
        /**
         * A null message shows no toast.
         */
        message ?: return
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
    }

    override fun showMessageDialog(
        icon: IconType,
        message: String,
        positiveButtonText: String?,
        callback: (() -> Unit)?
    ) {
        val builder = SharedApplication.INSTANCE
            .dialogFactory
            .createMessageDialog()
            .setIconType(icon)
        // A null positiveButtonText leaves positiveButton null instead of wrapping it.
        builder.params.positiveButton = positiveButtonText?.let { TextMessage.CharSequenceTextMessage(it) }
        builder.params.message = TextMessage.CharSequenceTextMessage(message)
        builder.params.dismissOnConfigChange = true
        val messageDialog = builder.create()
        // Without a callback no listener is attached, so dismissing the dialog runs nothing.
        if (callback != null) {
            messageDialog.setListener(MessageDialogCallback(callback))
        }
        messageDialog.show(supportFragmentManager, "RRR")
    }

    /**
     * Adapts a plain callback to MessageDialog.Listener. Only onDismissed runs it, so confirming,
     * cancelling or an action leads to the callback only once the dialog is dismissed.
     */
    private class MessageDialogCallback(private val callback: () -> Unit) :
        MessageDialog.Listener {
        override fun onConfirmed() {
        }

        override fun onCancelled() {
        }

        override fun onDismissed() {
            callback.invoke()
        }

        override fun onAction(a: Int?) {
        }
    }

    override fun getPrepareSdkFlowData(): PrepareSdkFlowData? {
        if (appSettings.isSdkFlowEnabled()) {
            return null
        }
        return null
    }

    override fun sendSdkEvent(event: KeyboardVisibilityEventListener?) {
        ActivityUtils.sendSdkEvent(this, event)
    }


    override fun showNoInternetDialog() {
        // A call made while the dialog is still up returns at once, so repeated network errors
        // don't stack dialogs.
        if (noInternetDialogShown) return
        val builder = SharedApplication.INSTANCE
            .dialogFactory
            .createMessageDialog()
            .setIconType(IconType.WARNING)
        builder.params.positiveButton = TextMessage.ResourceTextMessage(R.string.mgn_label_got_it)
        builder.params.message = TextMessage.ResourceTextMessage(R.string.mgn_error_msg_no_internet_connection)
        builder.params.dismissOnConfigChange = true
        val messageDialog = builder.create()
        noInternetDialogShown = true
        messageDialog.setListener(object : MessageDialog.Listener {
            override fun onConfirmed() {
            }

            override fun onCancelled() {
            }

            override fun onDismissed() {
                noInternetDialogShown = false
            }

            override fun onAction(a: Int?) {
            }
        })
        messageDialog.show(supportFragmentManager, "TAG_NO_INTERNET_CONNECTION_DIALOG")
    }

    override fun showToastResource(resId: Int) {
        showToast(getString(resId))
    }

    override fun handleEffect(baseEffect: BaseViewModel.ViewEffect) {
        // Only unauthorized and in-app notification effects are acted on. Every other effect is
        // ignored here.
        when(baseEffect){
            is BaseViewModel.ViewEffect.UnauthorizedEffect -> {
                GlobalScope.launch {
                    GotoRegistrationActivityCoroutine(this@BaseActivity).execute()
                }
            }
            is BaseViewModel.ViewEffect.InAppNotificationEffect -> {
                onInAppNotification(baseEffect.inAppNotification)
            }
            else -> {

            }
        }
    }

    /**
     * Subclasses override this to react to in-app notifications. The base version only logs.
     */
    open fun onInAppNotification(inAppNotification: NotificationPayload) {
        Logger.logMessage("InAppNotification BaseActivity received")
    }

    abstract override val viewModel: BaseViewModel<*,*,*>?

    override fun hideKeyboard() {
        if (!ActivityUtils.isActivityAlive(this)) return
        // With no focused view there is no window token to hide the keyboard from, so the method
        // returns.
        this.currentFocus ?: return
        val imm = this.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        imm?.hideSoftInputFromWindow(this.currentFocus!!.windowToken, 0)
    }

    override fun showLoading() {
        try {
            // Any loading dialog already shown is dismissed first, so two calls in a row leave a
            // single dialog.
            hideLoading()
            loadingDialog = SharedApplication.INSTANCE.dialogFactory.createPresenter()
            loadingDialog?.show(supportFragmentManager)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun hideLoading() {
        try {
            loadingDialog?.dismiss()
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            // The reference is cleared even if dismiss throws, so a second hideLoading does
            // nothing.
            loadingDialog = null
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The login flow handler sees every result before it is published to activityResults.
        loginFlowHandler.onActivityResult(navigator, requestCode, resultCode)
        activityResults.value = ActivityResultData(requestCode, resultCode, data)
    }

    fun observeActivityResults(
        lifecycleOwner: LifecycleOwner,
        observer: Observer<in ActivityResultData>
    ) {
        // Observation is tied to lifecycleOwner, so LiveData removes the observer when that owner
        // is destroyed.
        activityResults.observe(lifecycleOwner, SkipInitialObserver(activityResults, observer))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        val injector = SharedApplication.INSTANCE.appComponent
        // Injection comes first because the Navigator on the next line needs appRouter, and all
        // lateinit fields must be set before super.onCreate runs.
        injector.injectBaseActivity(this)
        routerNavigator = com.lorlalin.shared.navigation.Navigator(javaClass.simpleName, appRouter)
        super.onCreate(savedInstanceState)
        supportActionBar?.hide()
        // The navigator getter reads this field, so using it before onCreate throws.
        navigationDelegate = ActivityNavigator(this)
        val viewModel = this.viewModel
        // A subclass with a null viewModel gets neither effect handling nor the notification
        // subscription.
        if (viewModel != null){
            // Effects are observed with this activity as the owner, so they are delivered only
            // while it is active and observation stops once it is destroyed.
            viewModel.oneShotEvents.observe(this, Observer { handleEffect(it) })
            viewModel.launchFlowUseCase(subscribeNotificationUseCase, SubscribeNotificationRequest)
        }
    }

    override val navigator: NavigationDelegate
        get() = navigationDelegate

    override val router: MutableNavigator
        get() = routerNavigator
}

/*
 * Base for regular fragments that forwards the BaseView calls it overrides to the hosting activity
 * when that activity is a BaseView, and is a no-op otherwise, while also acting as a
 * NavigationHost with a lazily built router and navigator. Unlike the two dialog bases,
 * handleEffect reacts first itself, routing in-app notifications to the overridable
 * onInAppNotification, and then still forwards the same effect to the activity. loginFlowHandler
 * is injected in onCreate and receives activity results together with the navigator.
 */
package com.lorlalin.shared.presentation

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import com.lorlalin.maegansdk.data.PrepareSdkFlowData
import com.lorlalin.shared.data.ui.NotificationPayload
import androidx.lifecycle.Observer
import com.lorlalin.shared.navigation.FragmentNavigator
import com.lorlalin.shared.navigation.MutableNavigator
import com.lorlalin.shared.navigation.NavigationDelegate
import com.lorlalin.shared.navigation.NavigationHost
import com.lorlalin.shared.navigation.Navigator
import com.lorlalin.shared.navigation.findRouter
import com.lorlalin.shared.navigation.login.LoginFlowHandler
import com.lorlalin.shared.presentation.widget.IconType
import javax.inject.Inject
import timber.log.Timber
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEventListener
import app.wiring.SharedApplication

abstract class BaseFragment : Fragment(), BaseView, NavigationHost {
    /**
     * Created on first access without locking, so it is meant for main-thread use; findRouter() is
     * resolved then, not at construction.
     */
    private val routerNavigator by lazy(LazyThreadSafetyMode.NONE) { Navigator(javaClass.simpleName, findRouter()) }
    private val navigationDelegate by lazy(LazyThreadSafetyMode.NONE) { FragmentNavigator(this) }

    override fun showToast(text: String?) {
        // A null text is dropped and never reaches the activity.
        if (text != null) {
            (activity as? BaseView)?.showToast(text)
        }
    }

    override fun showMessageDialog(icon: IconType, message: String, infoTitle: String?, callback: (() -> Unit)?) {
        (activity as? BaseView)?.showMessageDialog(icon, message, infoTitle, callback)
    }

    override fun getPrepareSdkFlowData(): PrepareSdkFlowData? {
        return (activity as? BaseView)?.getPrepareSdkFlowData()
    }

    override fun sendSdkEvent(event: KeyboardVisibilityEventListener?) {
        (activity as? BaseView)?.sendSdkEvent(event)
    }

    override fun showNoInternetDialog() {
        // Logs at debug level before forwarding, even when the activity is not a BaseView and no
        // dialog appears.
        Timber.d("Show networkDialog!")
        (activity as? BaseView)?.showNoInternetDialog()
    }

    override fun showToastResource(textResId: Int) {
        (activity as? BaseView)?.showToastResource(textResId)
    }

    override fun handleEffect(baseEffect: BaseViewModel.ViewEffect) {
        // Example: an InAppNotificationEffect reaches onInAppNotification here and then also the
        // activity's handleEffect, so both layers see it; an UnauthorizedEffect gets no local
        // handling and is left entirely to the activity.
        when (baseEffect) {
            is BaseViewModel.ViewEffect.InAppNotificationEffect -> onInAppNotification(baseEffect.inAppNotification)
            BaseViewModel.ViewEffect.UnauthorizedEffect -> {
            }
        }

        (activity as? BaseView)?.handleEffect(baseEffect)
    }

    override val router: MutableNavigator
        get() = routerNavigator

    override fun hideKeyboard() {
        (activity as? BaseView)?.hideKeyboard()
    }

    /**
     * Empty by default; subclasses override it to present the payload, and it runs before the
     * activity receives the same effect.
     */
    open fun onInAppNotification(inAppNotification: NotificationPayload) {

    }

    override fun showLoading() {
        (activity as? BaseView)?.showLoading()
    }

    override fun hideLoading() {
        (activity as? BaseView)?.hideLoading()
    }

    /**
     * Set by the injection in onCreate; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var loginFlowHandler: LoginFlowHandler
        @Inject set

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Depends on onCreate having injected loginFlowHandler, and passes this fragment's
        // navigator so the handler can navigate from here.
        loginFlowHandler.onActivityResult(navigator, requestCode, resultCode)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection follows super.onCreate, so injected members are not available while the
        // superclass's onCreate runs.
        SharedApplication.INSTANCE.appComponent.injectBaseFragment(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Tied to viewLifecycleOwner so the observer is removed with the view and a recreated view
        // does not register a duplicate; nothing is observed when viewModel is null.
        viewModel?.oneShotEvents?.observe(viewLifecycleOwner, Observer { handleEffect(it) })
    }

    override val navigator: NavigationDelegate
        get() = navigationDelegate
}

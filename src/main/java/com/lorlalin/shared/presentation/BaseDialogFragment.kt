/*
 * Gives app dialogs a shared base that forwards the BaseView calls it overrides (toasts, message
 * dialogs, loading, keyboard, SDK data and events, effects) to the hosting activity when that
 * activity is a BaseView, and otherwise does nothing. It also serves as a NavigationHost whose
 * router and navigator are built lazily. Dependencies are injected in onCreate, so
 * loginFlowHandler is usable from then on, and activity results go to it with this fragment's
 * navigator. One-shot view-model effects are observed once the view exists.
 */
package com.lorlalin.shared.presentation

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatDialogFragment
import com.lorlalin.maegansdk.data.PrepareSdkFlowData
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
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEventListener
import app.wiring.SharedApplication

abstract class BaseDialogFragment : AppCompatDialogFragment(), BaseView, NavigationHost {

    /**
     * Built on first access with no locking, so it is meant to be read from the main thread;
     * findRouter() runs at that moment, not when the fragment is constructed.
     */
    private val routerNavigator by lazy(LazyThreadSafetyMode.NONE) { Navigator(javaClass.simpleName, findRouter()) }
    private val navigationDelegate by lazy(LazyThreadSafetyMode.NONE) { FragmentNavigator(this) }

    /**
     * Set by the injection in onCreate; reading it before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var loginFlowHandler: LoginFlowHandler
        @Inject set

    override fun showToast(text: String?) {
        // A null text is dropped here instead of being forwarded.
        if (text != null) {
            (activity as? BaseView)?.showToast(text)
        }
    }

    override fun showMessageDialog(icon: IconType, message: String, infoTitle: String?, callback: (() -> Unit)?) {
        (activity as? BaseView)?.showMessageDialog(icon, message, infoTitle, callback)
    }

    override fun getPrepareSdkFlowData(): PrepareSdkFlowData? {
        // Returns null when the fragment is detached or its activity is not a BaseView.
        return (activity as? BaseView)?.getPrepareSdkFlowData()
    }

    override fun sendSdkEvent(event: KeyboardVisibilityEventListener?) {
        (activity as? BaseView)?.sendSdkEvent(event)
    }

    override fun showNoInternetDialog() {
        (activity as? BaseView)?.showNoInternetDialog()
    }

    override fun showToastResource(textResId: Int) {
        (activity as? BaseView)?.showToastResource(textResId)
    }

    override fun handleEffect(baseEffect: BaseViewModel.ViewEffect) {
        (activity as? BaseView)?.handleEffect(baseEffect)
    }

    override fun hideKeyboard() {
        (activity as? BaseView)?.hideKeyboard()
    }

    override fun showLoading() {
        (activity as? BaseView)?.showLoading()
    }

    override fun hideLoading() {
        (activity as? BaseView)?.hideLoading()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Runs after the superclass dispatch and relies on onCreate having already injected
        // loginFlowHandler.
        loginFlowHandler.onActivityResult(navigator, requestCode, resultCode)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection happens after super.onCreate, so injected members are not yet set while the
        // superclass's onCreate runs.
        SharedApplication.INSTANCE.appComponent.injectBaseDialogFragment(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Bound to viewLifecycleOwner so the observer goes away with the view and a recreated view
        // does not add a second one; nothing is observed when viewModel is null.
        viewModel?.oneShotEvents?.observe(viewLifecycleOwner, Observer { handleEffect(it) })
    }

    override val router: MutableNavigator
        get() = routerNavigator

    override val navigator: NavigationDelegate
        get() = navigationDelegate

    // The card dialogs close themselves through these (EditGiftCardDialog, TransferMoneyDialogListener, AddMoneyDialog).
    fun dismissDialog(animate: Boolean, canceled: Boolean) = dismiss()
    fun closeFlow(animate: Boolean, isRollback: Boolean) = dismiss()
}

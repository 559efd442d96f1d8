/*
 * Contract for a screen that shows toasts, message dialogs, loading dialogs and the no-internet
 * dialog, hides the keyboard and handles one-shot view model effects. BaseActivity implements it.
 */
package com.lorlalin.shared.presentation

import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEventListener
import com.lorlalin.maegansdk.data.PrepareSdkFlowData
import com.lorlalin.shared.presentation.widget.IconType

interface BaseView {
    fun showToast(message: String?)

    fun showMessageDialog(
        icon: IconType,
        message: String,
        positiveButtonText: String?,
        callback: (() -> Unit)?
    )

    fun getPrepareSdkFlowData(): PrepareSdkFlowData?

    fun sendSdkEvent(event: KeyboardVisibilityEventListener?)

    fun showNoInternetDialog()

    fun showToastResource(resId: Int)

    fun handleEffect(baseEffect: BaseViewModel.ViewEffect)

    fun hideKeyboard()

    fun showLoading()

    fun hideLoading()

    val viewModel: BaseViewModel<*,*,*>?
}

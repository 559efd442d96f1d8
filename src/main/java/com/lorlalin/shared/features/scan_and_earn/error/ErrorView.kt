/*
 * Describes the contract for an error widget. It renders a ViewState holding an image, a message,
 * two button titles and an optional animation. It reports Dismiss or Retry as Output to a listener
 * or to an observer.
 */
package com.lorlalin.shared.features.scan_and_earn.error

import androidx.annotation.DrawableRes
import com.lorlalin.shared.features.content.ContentContract
import com.lorlalin.shared.presentation.widget.GraphicResourceView
import app.viewmodel.ViewModelContract

internal interface ErrorView : ViewModelContract<ErrorView.ViewState, ErrorView.Output>, ContentContract {

    data class ViewState(@DrawableRes val imageResId: Int,
                         val msg: String,
                         val positiveBtnTitle: String,
                         val negativeBtnTitle: String,
                         val animationType: GraphicResourceView.GraphicResourceType? = null)

    sealed class Output {
        object Dismiss : Output()
        object Retry : Output()
    }

    fun setOutputListener(listener: ((Output) -> Unit)?)
    fun setMessage(message: String?)
}

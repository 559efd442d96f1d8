/*
 * Declares the contract for an empty-content view with a main and an extra button: ViewState
 * carries its texts, and clicks leave as Output events.
 */
package com.lorlalin.shared.features.content.extra_btn

import com.lorlalin.shared.features.content.ContentContract
import app.viewmodel.ViewModelContract

interface NoContentWithExtraBtnView : ViewModelContract<NoContentWithExtraBtnView.ViewState, NoContentWithExtraBtnView.Output>, ContentContract {

    data class ViewState(val message: String,
                         val btnTitle: String,
                         val btnExtraTitle: String
    )

    /**
     * Both outputs are stateless objects, so listeners can match them with when.
     */
    sealed class Output {
        object ButtonClick : Output()
        object ExtraButtonClick : Output()
    }

    fun setOutputListener(listener: (NoContentWithExtraBtnView.Output) -> Unit)

    fun setMessage(message: String)
    fun setBtnTitle(title: String)
    fun setBtnExtraVisible(visible: Boolean)
}

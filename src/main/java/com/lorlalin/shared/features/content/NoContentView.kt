/*
 * Contract for an empty-state view with a graphic, a message and a button, whose only output is a
 * button click. NoContentViewState holds the message, button title and visibility, and equals and
 * hashCode cover all three fields. Clicks reach callers either through the listener given to
 * setOutputListener or by observing.
 */
package com.lorlalin.shared.features.content

import com.lorlalin.shared.presentation.widget.GraphicResourceView
import app.viewmodel.ViewModelContract

interface NoContentView :
    ViewModelContract<NoContentView.NoContentViewState, NoContentView.NoContentOutput>, ContentContract {

    fun setGraphicResourceType(graphicResourceType: GraphicResourceView.GraphicResourceType)

    fun setMessage(message: String)

    fun setOutputListener(listener: (NoContentOutput) -> Unit)

    class NoContentViewState(
        val message: String,
        val btnTitle: String,
        val isVisible: Boolean
    ) {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is NoContentViewState) return false

            if (message != other.message) return false
            if (btnTitle != other.btnTitle) return false

            return isVisible == other.isVisible
        }

        override fun hashCode(): Int {
            var result = message.hashCode()
            result = 31 * result + btnTitle.hashCode()
            result = 31 * result + if (isVisible) 1 else 0
            return result
        }

        override fun toString(): String =
            "ViewState(message=$message, btnTitle=$btnTitle, isVisible=$isVisible)"
    }

    sealed class NoContentOutput {
        /**
         * A singleton, since a click carries no data.
         */
        object ButtonClicked : NoContentOutput()
    }
}

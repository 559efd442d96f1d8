/*
 * Declares the contract both dialog implementations share: show, dismiss and a listener setter. It
 * also declares a builder whose setters fill one Params object, which create() in a subclass turns
 * into a dialog. Params travel in the fragment arguments through Parcelize, while the listener is
 * carried alongside outside the parcel.
 */
package com.lorlalin.shared.features.checkout.dialogs.message

import android.os.Bundle
import android.os.Parcelable
import androidx.fragment.app.FragmentManager
import com.lorlalin.shared.presentation.text.TextMessage
import com.lorlalin.shared.presentation.widget.IconType
import kotlinx.parcelize.IgnoredOnParcel
import kotlinx.parcelize.Parcelize

interface MessageDialog {

    fun show(manager: FragmentManager, tag: String?)

    fun dismiss()

    fun setListener(listener: Listener)

    interface Builder {
        fun setMessage(message: TextMessage?): BaseBuilder
        fun setIconType(iconType: IconType): BaseBuilder
        fun create(): MessageDialog
    }

    /**
     * Each setter changes the same params instance and returns the builder, so calls can be
     * chained and create() sees every value set so far.
     */
    abstract class BaseBuilder : Builder {
        val params = Params()

        override fun setMessage(message: TextMessage?) = apply { params.message = message }

        override fun setIconType(iconType: IconType) = apply { params.iconType = iconType }

        fun setListener(listener: Listener) = apply { params.listener = listener }
    }

    interface Listener {
        fun onConfirmed()
        fun onAction(actionId: Int?)
        fun onCancelled()
        fun onDismissed()
    }

    @Parcelize
    data class Params(
        val actionId: Int? = null,
        var iconType: IconType? = null,
        var title: TextMessage? = null,
        var message: TextMessage? = null,
        var positiveButton: TextMessage? = null,
        var negativeButton: TextMessage? = null,
        var isPositiveButtonVisible: Boolean = true,
        var isCancelable: Boolean = true,
        val extras: Bundle? = null,
        var dismissOnConfigChange: Boolean = false,
        val layoutResId: Int = 0
    ) : Parcelable {

        /**
         * Excluded from parcelling, so it lasts only as long as the Params object that holds it in
         * memory.
         */
        @IgnoredOnParcel
        var listener: Listener? = null
    }
}

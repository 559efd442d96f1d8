/*
 * Shows a message as a standard AlertDialog built from MessageDialog.Params read out of the
 * fragment arguments. The title, message, both button labels and cancelability all come from those
 * params. The positive button reports onAction with the params' actionId, and the negative button
 * reports onConfirmed. Cancel and dismiss report onCancelled and onDismissed. Every callback goes
 * through getListener, so a listener set by the factory or setListener wins, and otherwise
 * AppHelpers.findListener supplies one.
 */
package com.lorlalin.shared.features.checkout.dialogs.message

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.lorlalin.shared.util.bundleOf
import kotlinx.coroutines.channels.AppHelpers

open class MessageDialogFragment : DialogFragment(), MessageDialog {

    companion object {
        const val REQUEST_CODE = 0
    }

    class FragmentFactory : MessageDialog.BaseBuilder() {

        override fun create(): MessageDialog {
            val dialogParams = params
            val dialog = MessageDialogFragment()
            dialog.arguments = bundleOf("extra_params" to dialogParams)
            dialog.listener = dialogParams.listener
            return dialog
        }
    }

    private var listener: MessageDialog.Listener? = null

    internal lateinit var params: MessageDialog.Params

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val context = requireContext()
        params = checkNotNull(requireArguments().getParcelable<MessageDialog.Params>("extra_params")) {
            "Params not provided"
        }
        val builder = AlertDialog.Builder(context).apply {
            setView(params.layoutResId)
            setTitle(params.title?.resolveString(context))
            setMessage(params.message?.resolveString(context))
            setPositiveButton(params.positiveButton?.resolveString(context)) { _, _ -> getListener()?.onAction(params.actionId) }
            setNegativeButton(params.negativeButton?.resolveString(context)) { _, _ -> getListener()?.onConfirmed() }
            setCancelable(params.isCancelable)
        }
        return builder.create()
    }

    // Fall back to a looked-up listener when none was set
    fun getListener(): MessageDialog.Listener? =
        listener ?: AppHelpers.findListener(this, MessageDialog.Listener::class.java)

    override fun onCancel(dialog: DialogInterface) {
        getListener()?.onCancelled()
        super.onCancel(dialog)
    }

    override fun onDismiss(dialog: DialogInterface) {
        getListener()?.onDismissed()
        // Cleared after onDismissed, so any later callback falls back to the lookup.
        listener = null
        super.onDismiss(dialog)
    }

    override fun onPause() {
        // When the flag is set and the activity is changing configuration, dismissing here keeps
        // the dialog from returning after recreation.
        if (params.dismissOnConfigChange && requireActivity().isChangingConfigurations) {
            dismiss()
        }
        super.onPause()
    }

    override fun onStart() {
        super.onStart()
        // Copies the params flag onto the fragment's own cancelable state so it matches what the
        // builder set on the dialog.
        isCancelable = params.isCancelable
    }

    override fun setListener(listener: MessageDialog.Listener) {
        this.listener = listener
    }
}

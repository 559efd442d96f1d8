/*
 * Shows a message as a bottom sheet with an icon, a text and one button, all filled from
 * MessageDialog.Params. The factory writes those params into the fragment arguments, and
 * onCreateView reads them back. The factory hands the listener over directly rather than through
 * the bundle. So when the field is null, as after the fragment is recreated, callbacks go to
 * whatever AppHelpers.findListener returns. The button only dismisses the sheet, and the listener
 * learns of it through onDismissed; a cancel also reports onCancelled.
 */
package com.lorlalin.shared.features.checkout.dialogs.message

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.lorlalin.orderon.R
import com.lorlalin.shared.presentation.widget.IconType
import com.lorlalin.shared.util.bundleOf
import com.lorlalin.shared.util.getDrawable
import kotlinx.coroutines.channels.AppHelpers

class BottomSheetMessageDialog : BottomSheetDialogFragment(), MessageDialog {

    companion object {
        const val REQUEST_CODE = 0
    }

    class BottomSheetFactory : MessageDialog.BaseBuilder() {

        /**
         * Puts the builder's Params in the arguments and copies their listener to the field,
         * because the listener is left out of parcelling.
         */
        override fun create(): MessageDialog {
            val dialogParams = params
            val dialog = BottomSheetMessageDialog()
            dialog.arguments = bundleOf("extra_params" to dialogParams)
            dialog.listener = dialogParams.listener
            return dialog
        }
    }

    private var listener: MessageDialog.Listener? = null
    private lateinit var params: MessageDialog.Params

    override fun onDismiss(dialog: DialogInterface) {
        // Fall back to a looked-up listener when none was set
        (listener ?: AppHelpers.findListener(this, MessageDialog.Listener::class.java))?.onDismissed()
        // Dropped after notifying, so the closed sheet keeps no reference to the caller.
        listener = null
        super.onDismiss(dialog)
    }

    override fun onCancel(dialog: DialogInterface) {
        (listener ?: AppHelpers.findListener(this, MessageDialog.Listener::class.java))?.onCancelled()
        super.onCancel(dialog)
    }

    override fun onPause() {
        // With dismissOnConfigChange set, the sheet closes while the activity is being recreated
        // instead of coming back with it.
        if (params.dismissOnConfigChange && requireActivity().isChangingConfigurations) {
            dismiss()
        }
        super.onPause()
    }

    override fun setListener(listener: MessageDialog.Listener) {
        this.listener = listener
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Params are assigned only here, so onPause depends on onCreateView having run first.
        params = checkNotNull(requireArguments().getParcelable<MessageDialog.Params>("extra_params")) { "Params not provided" }
        val context = requireContext()

        val view = inflater.inflate(R.layout.view_bottom_sheet, container, false)
        val viewHelper = ViewHolder(view)

        // A null iconType falls back to INFO, which shows the logo drawable.
        val iconRes = when (params.iconType ?: IconType.INFO) {
            IconType.INFO -> R.drawable.logo
            IconType.WARNING -> R.drawable.ic_warning
        }.let { context.getDrawable(it) }

        viewHelper.messageView?.text = params.message?.resolveString(context)

        viewHelper.buttonView?.apply {
            text = params.positiveButton?.resolveString(context)
            setOnClickListener { dismiss() }
        }

        viewHelper.iconView?.setImageDrawable(iconRes)

        return view
    }

    class ViewHolder(val root: View) {
        val messageView: TextView? by lazy { root.findViewById<TextView>(R.id.messageToShow) }
        val iconView: ImageView? by lazy { root.findViewById<ImageView>(R.id.icon) }
        val buttonView: TextView? by lazy { root.findViewById<TextView>(R.id.button) }
    }
}

/*
 * Shows a Grab & Go QR code image, decoded from Base64 text in the fragment arguments, together
 * with an optional processing message. It shares the activity-scoped GrabAndGoViewModel, which
 * GrabAndGoViewModelFactory builds, and shows the view model's error effects as a warning dialog.
 * Screen brightness is forced to full once the activity is created, and the saved value is written
 * back in onDestroy.
 */
package com.lorlalin.shared.features.grab_and_go.qr_code

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.util.Base64
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.activityViewModels

import app.wiring.SharedApplication
import com.lorlalin.orderon.R
import com.lorlalin.shared.base.ToolbarSimple
import com.lorlalin.shared.data.ui.GrabAndGoQrCode
import com.lorlalin.shared.features.grab_and_go.GrabAndGoEffect
import com.lorlalin.shared.features.grab_and_go.GrabAndGoEvent
import com.lorlalin.shared.features.grab_and_go.GrabAndGoViewModel
import com.lorlalin.shared.features.grab_and_go.GrabAndGoViewState
import com.lorlalin.shared.presentation.BaseFragment
import com.lorlalin.shared.presentation.BaseViewModel
import com.lorlalin.shared.presentation.text.TextMessage
import com.lorlalin.shared.presentation.widget.IconType
import com.lorlalin.shared.util.setInvisible
import com.lorlalin.shared.util.setVisible
import com.lorlalin.shared.features.grab_and_go.inject

class GrabAndGoQrCodeFragment : BaseFragment() {

    /**
     * activityViewModels scopes the view model to the host activity, so this fragment gets the
     * same instance as the activity.
     */
    private val viewModelDelegate : GrabAndGoViewModel by activityViewModels<GrabAndGoViewModel> { GrabAndGoViewModelFactory() }

    override val viewModel: BaseViewModel<GrabAndGoEvent, GrabAndGoViewState, GrabAndGoEffect>
        get() = viewModelDelegate

    /**
     * Holds the window brightness saved in onActivityCreated. That value is often -1, meaning no
     * override, and writing it back returns control to the system brightness setting.
     */
    private var originalBrightness: Float = 1.0f

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        SharedApplication.INSTANCE.appComponent.inject(this)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        (activity as? AppCompatActivity)?.apply {
            val layoutParams: WindowManager.LayoutParams = window.attributes
            originalBrightness = layoutParams.screenBrightness
            // 1f overrides the window to full brightness, whatever the system setting is.
            layoutParams.screenBrightness = 1f
            // The attributes must be assigned back for the window to apply the change. Changing
            // the returned object alone does nothing.
            window.attributes = layoutParams
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val fragmentView = inflater.inflate(R.layout.fragment_grab_and_go_qr_code, container, false)

        with(fragmentView) {
            findViewById<ToolbarSimple>(R.id.toolbar)?.apply {
                setNavigationOnClickListener {
                    // The toolbar's navigation button uses the activity's normal back handling.
                    requireActivity().onBackPressed()
                }
            }
        }

        return fragmentView
    }

    /**
     * Restoring here rather than when the view is destroyed keeps brightness at full while the
     * fragment sits on the back stack without a view.
     */
    override fun onDestroy() {
        (activity as? AppCompatActivity)?.apply {
            val layoutParams: WindowManager.LayoutParams = window.attributes
            layoutParams.screenBrightness = originalBrightness
            window.attributes = layoutParams
        }
        super.onDestroy()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Only ErrorEffect is acted on here. Navigation and no-effect values are ignored by this
        // fragment.
        viewModel.effects.observe(viewLifecycleOwner) {
            when (it) {
                is GrabAndGoEffect.ErrorEffect -> handleErrorEffect(it.message)
                else -> Unit
            }
        }

        viewModel.viewState.observe(viewLifecycleOwner) { _ ->
        }

        // The QR data must arrive under "arg_qr_code". Without it the screen fails at once with
        // IllegalArgumentException.
        val qrCodeData = arguments?.getParcelable<GrabAndGoQrCode>("arg_qr_code")
            ?: throw IllegalArgumentException("Qr code data cannot be null")

        val imageView: ImageView? = view.findViewById(R.id.qr_code)
        imageView?.let {
            // A null result is treated as empty text, which leaves the image without a bitmap.
            val raw = qrCodeData.result ?: ""
            // Everything up to and including the first "base64" is dropped. For example,
            // "data:image/png;base64,XYZ" becomes ",XYZ", while text without that marker is
            // decoded whole.
            val result = if (raw.contains("base64")) raw.substringAfter("base64") else raw
            // Malformed Base64 raises IllegalArgumentException. It is caught, so the view shows no
            // image instead of crashing.
            val imageAsBytes: ByteArray? = try {
                Base64.decode(result, Base64.DEFAULT)
            } catch (e: IllegalArgumentException) {
                null
            }
            // decodeByteArray returns null for bytes that are not a supported image format, which
            // also leaves the view empty.
            val bitmap = imageAsBytes?.let { bytes -> BitmapFactory.decodeByteArray(bytes, 0, bytes.size) }
            // Every bitmap is stretched to 600x600 pixels without keeping its aspect ratio. false
            // turns off filtering, so the QR module edges stay sharp instead of blurred.
            val scaledBitmap = bitmap?.let { source -> Bitmap.createScaledBitmap(source, 600, 600, false) }
            imageView.setImageBitmap(scaledBitmap)
        }

        val errorLayout: View? = view.findViewById(R.id.error_layout)
        val processingMessage = qrCodeData.processingMessage
        // Null, empty or whitespace-only messages hide the error area. Any other message is shown
        // in error_msg.
        if (processingMessage.isNullOrBlank()) {
            errorLayout?.setInvisible()
        } else {
            errorLayout?.setVisible()
            view.findViewById<TextView>(R.id.error_msg)?.apply {
                text = qrCodeData.processingMessage
            }
        }
    }

    companion object {
        const val UNSET_CODE = 0
    }

    // The same warning dialog the Grab & Go activity shows for this effect.
    private fun handleErrorEffect(message: TextMessage) =
        showMessageDialog(IconType.WARNING, message.resolveCharSequence(context).toString(), getString(R.string.mgn_label_ok), null)
}

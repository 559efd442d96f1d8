/*
 * Shows a frameless loading dialog under a fixed tag; it is styled in onCreate and gets its
 * background colour and layout when its view is created.
 */
package app.progress

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.lorlalin.orderon.R
import com.lorlalin.shared.presentation.LoadingDialog

class ProgressDialogFragment : DialogFragment(), LoadingDialog {

    override fun show(manager: FragmentManager) {
        // Every show uses the same tag, so findFragmentByTag with that tag finds the shown dialog.
        show(manager, "PROGRESS_TAG")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle must run before the dialog is built, and onCreate comes before that.
        setStyle(STYLE_NO_FRAME, R.style.ProgressStyle)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The dialog is built by now (it does not exist yet in onCreate).
        dialog?.window?.setBackgroundDrawable(ColorDrawable(requireContext().getColor(R.color.mgn_progress_dialog_background)))
        return inflater.inflate(R.layout.dialog_loading_progress, container)
    }
}

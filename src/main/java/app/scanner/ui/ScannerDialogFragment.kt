/*
 * Shows a frameless dialog that hosts a barcode scanner view and reports scans through
 * ScanResultObserver. onCreate sets the style before any view is built. onCreateView inflates the
 * layout, then reads the action code and title from the arguments. It renders an initial
 * non-loading state, binds the scanner to the view lifecycle and starts observing scan events.
 */
package app.scanner.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.lorlalin.orderon.R
import com.lorlalin.shared.features.scan_and_earn.scanner.ScannerContract
import com.lorlalin.shared.presentation.BaseDialogFragment
import com.lorlalin.shared.presentation.BaseViewModel
import theme.dialogTheme

class ScannerDialogFragment : BaseDialogFragment() {

    interface ResultListener {
        fun onResult(actionCode: Int, data: String)
    }

    override val viewModel: BaseViewModel<*, *, *>? get() {
        return null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NO_FRAME, dialogTheme(requireActivity()))
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.dialog_scanner, container, false)
        // The safe cast gives null if the view is missing or is not a ScannerContract, and the
        // dialog then shows without scanner wiring.
        val scanner = view.findViewById<View?>(R.id.view_barcode_scanner) as? ScannerContract
        // Without arguments, the action code falls back to -1 and the title to the scan-barcode
        // string resource.
        val actionCode = arguments?.getInt("arg_action_code") ?: -1
        val title = arguments?.getString("arg_title") ?: getString(R.string.mgn_label_scan_barcode)

        scanner?.render(ScannerContract.ViewState(isLoading = false, title = title))
        scanner?.bindLifecycle(viewLifecycleOwner)
        scanner?.observe(viewLifecycleOwner, ScanResultObserver(this, actionCode, scanner))

        return view
    }
}

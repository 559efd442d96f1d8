/*
 * Hosts the add-access-code screen as a frameless dialog. On each view creation it inflates the
 * layout and reads the required flow data from its arguments. It then hands the view, its
 * lifecycle owner and itself to a controller that wires them to the view model, and results come
 * back through the output provider.
 */
package com.lorlalin.shared.features.access_codes.add

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.DialogFragment

import com.lorlalin.orderon.R
import com.lorlalin.shared.base.ToolbarSimple
import com.lorlalin.shared.data.ui.AccessCode
import com.lorlalin.shared.navigation.FlowData
import com.lorlalin.shared.presentation.BaseDialogFragment
import com.lorlalin.shared.util.viewModelDelegate

import theme.resolveTheme

class AddAccessCodeDialog : BaseDialogFragment() {

    interface AccessCodesListener {
        fun onAccessCodesAdded(accessCodes: List<AccessCode>)
    }

    companion object {
        const val DEFAULT_FLAGS = 0
    }

    override val viewModel by viewModelDelegate<AddAccessCodeViewModel> { AddAccessCodeViewModelFactory() }

    private val controller: AddAccessCodeController by lazy {
        AddAccessCodeController.Impl(AddAccessCodeDialogOutputProvider(this), viewModel)
    }

    @Suppress("MagicNumber")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NO_FRAME, requireActivity().resolveTheme())
    }

    @Suppress("ReturnCount")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.dialog_add_access_code, container, false)

        // Close action only; a missing toolbar is skipped.
        view.findViewById<ToolbarSimple?>(R.id.toolbar)?.setNavigationOnClickListener { dismiss() }

        // Missing arguments or missing data throw IllegalStateException, while a non-null FlowData
        // of another type fails the cast with ClassCastException.
        val initialData = arguments?.getParcelable<FlowData>("extra_flow_data") as AccessCodesFlowData?
            ?: error("AddAccessCodeDialog: Initial flowData cannot be null")
        val addAccessCodeView = view.findViewById<View>(R.id.view_add_access_code) as? AddAccessCodeView
            ?: error("AddAccessCodeDialog: AddAccessCodeView cannot be null")

        // Uses viewLifecycleOwner so observers end with the view, and a recreated view rebinds
        // against the same view model.
        controller.bind(initialData, viewLifecycleOwner, this, addAccessCodeView)
        return view
    }
}

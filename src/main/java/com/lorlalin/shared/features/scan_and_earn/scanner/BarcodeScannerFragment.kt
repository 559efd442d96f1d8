/*
 * Hosts the barcode scanner screen: it inflates the scanner layout, finds the scanner view inside
 * it and hands that view to a binder. The binder connects the view to the activity-scoped
 * ScanAndEarnViewModel. The binder is created once per fragment, but bind runs on every view
 * creation with viewLifecycleOwner, so its observers end with each view.
 */
package com.lorlalin.shared.features.scan_and_earn.scanner

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import com.lorlalin.orderon.R
import com.lorlalin.shared.features.scan_and_earn.ScanAndEarnViewModel
import com.lorlalin.shared.presentation.BaseFragment
import com.lorlalin.shared.presentation.BaseViewModel

class BarcodeScannerFragment : BaseFragment() {
    override val viewModel: ScanAndEarnViewModel by activityViewModels { StoreViewModelFactory() }

    private val controller: ScannerBinder by lazy {
        ScannerBinder.ScannerBinderImpl(ScannerDependencies(), viewModel)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        val view = inflater.inflate(R.layout.fragment_barcode_scanner, container, false)
        // The safe cast yields null if the id is absent or the view does not implement
        // ScannerContract; bind then registers only the state observer.
        val scannerView = view.findViewById<View>(R.id.view_barcode_scanner) as? ScannerContract
        controller.bind(scannerView, viewLifecycleOwner, resources)
        return view
    }
}

/*
 * Opens the scan-and-earn flow by reading a required flow-data object from the intent and handing
 * it to a ScanAndEarnParentFragment placed in the container. The flow-data objects are Parcelable
 * so the same value can travel through both the intent and the fragment arguments under the key
 * extra_flow_data.
 */
package com.lorlalin.shared.features.scan_and_earn

import android.os.Bundle
import android.os.Parcelable
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelLazy
import com.lorlalin.orderon.R
import com.lorlalin.shared.navigation.FlowData
import com.lorlalin.shared.presentation.BaseActivity
import com.lorlalin.shared.util.bundleOf
import kotlinx.parcelize.Parcelize

class ScanAndEarnActivity : BaseActivity() {

    /**
     * A sealed type, so the flow data is always one of the two objects declared here.
     */
    sealed class ScanAndEarnFlowData : FlowData, Parcelable {

        @Parcelize
        object ChecksHistoryFlowData : ScanAndEarnFlowData()

        @Parcelize
        object ScanCheckFlowData : ScanAndEarnFlowData()
    }

    override val viewModel: ScanAndEarnViewModel by ViewModelLazy(
        ScanAndEarnViewModel::class,
        { viewModelStore },
        { ScanAndEarnViewModelFactory() },
        { defaultViewModelCreationExtras }
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_scan_and_earn)
        // Launching without extra_flow_data fails at once with IllegalArgumentException instead of
        // creating the fragment.
        val flowData: ScanAndEarnFlowData =
            intent.getParcelableExtra("extra_flow_data") ?: throw IllegalArgumentException(
                "Initial flowData for ScanAndPay Activity cannot be null"
            )
        val fragment: Fragment = ScanAndEarnParentFragment()
        fragment.arguments = bundleOf("extra_flow_data" to flowData)
        val transaction = supportFragmentManager.beginTransaction()
        // Because onCreate runs again after recreation, this replace also swaps any restored
        // fragment for a fresh one built from the same intent.
        transaction.replace(
            R.id.fragment_caontainer,
            fragment,
            "ScanAndEarnFragmentTag"
        )
        transaction.commit()
    }
}

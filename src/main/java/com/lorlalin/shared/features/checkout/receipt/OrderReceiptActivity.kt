/*
 * Hosts the order receipt screen by reading OrderReceiptFlowData from the launching intent and, on
 * a fresh start, adding an OrderReceiptFragment that gets the same data under the same extra key.
 */
package com.lorlalin.shared.features.checkout.receipt

import android.os.Bundle
import androidx.fragment.app.commit
import com.lorlalin.orderon.R
import com.lorlalin.shared.navigation.FlowData
import com.lorlalin.shared.presentation.BaseActivity
import com.lorlalin.shared.presentation.BaseViewModel

class OrderReceiptActivity : BaseActivity() {

    /**
     * No view model is supplied here, so the activity only hosts the fragment.
     */
    override val viewModel: BaseViewModel<*, *, *>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_order_receipt)

        // A missing extra throws IllegalArgumentException; it is read even on recreation, so the
        // intent must always carry it.
        val initialFlowData = intent.getParcelableExtra<FlowData>("extra_flow_data") as OrderReceiptFlowData?
            ?: throw IllegalArgumentException("Initial flow data for OrderReceiptActivity should not be null")

        // Only on first creation: after recreation the fragment manager restores the fragment, and
        // adding again would stack a second copy.
        if (savedInstanceState == null) supportFragmentManager.commit {
            val fragment = OrderReceiptFragment()
            val args = Bundle()
            args.putParcelable("extra_flow_data", initialFlowData)
            fragment.arguments = args
            add(R.id.fragment_container, fragment)
        }
    }
}

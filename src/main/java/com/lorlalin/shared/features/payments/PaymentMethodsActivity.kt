/*
 * Hosts the payment methods screen: onCreate takes the ManagePaymentMethods flow data from the
 * intent extra and passes it to PaymentMethodsFragment under the same key.
 */
package com.lorlalin.shared.features.payments

import android.os.Bundle
import androidx.fragment.app.commit
import com.lorlalin.orderon.R
import com.lorlalin.shared.navigation.FlowData
import com.lorlalin.shared.presentation.BaseActivity
import com.lorlalin.shared.presentation.BaseViewModel

class PaymentMethodsActivity : BaseActivity() {

    override val viewModel: BaseViewModel<*, *, *>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_payment_methods)

        // A missing extra yields null, while any other FlowData variant fails the cast with
        // ClassCastException.
        val flowData = with(intent.getParcelableExtra<FlowData>("extra_flow_data")) {
            this as PaymentMethodFlowData.ManagePaymentMethods?
        }

        val tag = "PaymentMethodsFragmentTag"
        // After recreation, the fragment found by its tag is reused and keeps its earlier
        // arguments.
        val fragment = supportFragmentManager.findFragmentByTag(tag) ?: PaymentMethodsFragment().apply {
            arguments = Bundle().apply {
                putParcelable("extra_flow_data", flowData)
            }
        }
        supportFragmentManager.commit {
            replace(R.id.fragment_container, fragment, tag)
        }
    }
}

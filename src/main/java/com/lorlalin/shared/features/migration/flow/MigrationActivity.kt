/*
 * Hosts the migration flow in a single MigrationFragment and hands it the MigrationFlowData taken
 * from the launching Intent. Back presses go first to the fragment's own navigation stack, and
 * only reach the activity's default handling once that stack is empty.
 */
package com.lorlalin.shared.features.migration.flow

import android.os.Bundle

import androidx.fragment.app.Fragment

import com.lorlalin.orderon.R
import com.lorlalin.shared.navigation.FlowData
import com.lorlalin.shared.presentation.BaseActivity
import com.lorlalin.shared.presentation.BaseViewModel

class MigrationActivity : BaseActivity() {

    override val viewModel: BaseViewModel<*, *, *>?
        get() = null

    override fun onBackPressed() {
        // The tag must match the one used in onCreate; the non-null cast throws if no fragment
        // with that tag is attached.
        val fragment =
            supportFragmentManager.findFragmentByTag("MigrationFragment_TAG") as MigrationFragment
        // A true result means the inner navigation consumed the back press, so the activity must
        // not close.
        if (fragment.navigationController.popBackStack()) return

        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_migration)

        // A missing extra throws IllegalArgumentException; an extra of another FlowData subtype
        // fails the cast with ClassCastException.
        val flowData: MigrationFlowData =
            intent.getParcelableExtra<FlowData>("extra_flow_data") as MigrationFlowData?
                ?: throw IllegalArgumentException("Initial flowData for MigrationActivity cannot be null")

        supportFragmentManager.beginTransaction().apply {
            val fragment: Fragment = MigrationFragment()
            val bundle = Bundle()
            // Uses the same key as the Intent extra, so the fragment reads its arguments the way
            // the activity reads its Intent.
            bundle.putParcelable("extra_flow_data", flowData)
            fragment.arguments = bundle
            add(
                R.id.fragment_container,
                fragment,
                "MigrationFragment_TAG"
            )
            commit()
        }
    }
}

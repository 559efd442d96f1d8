/*
 * Hosts the location identifier flow. onCreate injects dependencies, inflates the navigation host,
 * builds the router and observes view model effects. onPostCreate then sends the launch FlowData
 * to the view model as OnInit, so the router and observer already exist when OnInit is handled.
 */
package com.lorlalin.shared.features.cpg.flow

import android.os.Bundle
import androidx.lifecycle.ViewModelLazy
import androidx.navigation.fragment.NavHostFragment
import app.wiring.SharedApplication
import com.lorlalin.orderon.R
import com.lorlalin.shared.navigation.FlowData
import com.lorlalin.shared.presentation.PortraitActivity
import com.lorlalin.shared.util.PermissionManager

class LocationIdentifierActivity : PortraitActivity() {

    /**
     * Created on first access, scoped to this activity's viewModelStore so it survives
     * configuration changes, and built by FlowViewModelFactory.
     */
    private val viewModelDelegate =
        ViewModelLazy(
            LocationIdentifierViewModel::class,
            { viewModelStore },
            { FlowViewModelFactory() },
            { defaultViewModelCreationExtras }
        )
    override val viewModel: LocationIdentifierViewModel
        get() {
            return viewModelDelegate.value
        }
    internal lateinit var navigator2: LocationIdentifierRouter
    lateinit var permissionManager: PermissionManager

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        SharedApplication.INSTANCE.appComponent.inject(this)

        setContentView(R.layout.activity_location_identifier)

        // The cast throws if the layout's host fragment is not a NavHostFragment.
        val navHostFragment = supportFragmentManager.findFragmentById(
            R.id.location_identifier_host_fragment
        ) as NavHostFragment

        navigator2 = LocationIdentifierRouter(this, navHostFragment.navController)

        viewModel.effects.observe(this, LocationIdentifierEffectObserver(this))
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)

        // A missing extra throws IllegalArgumentException, and an extra of another FlowData type
        // fails the cast. This runs on every onPostCreate, so a recreated activity sends OnInit
        // again.
        val flowData =
            intent.getParcelableExtra<FlowData>("extra_flow_data") as LocationIdentifierFlowData?
                ?: throw IllegalArgumentException(
                    "Initial flowData for LocationIdentifierActivity flow cannot be null"
                )

        viewModel.handleEvent(LocationIdentifierEvent.OnInit(flowData))
    }

    companion object {
        const val DEFAULT_FLAGS = 0
    }
}
